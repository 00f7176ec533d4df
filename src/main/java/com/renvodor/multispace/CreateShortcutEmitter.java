/*
 * Supplies the icon and label for a shortcut that the grid's onItemDropBefore creates for an app
 * already installed in the virtual space.
 */
package com.renvodor.multispace;

import android.graphics.Bitmap;

import com.lody.virtual.client.core.VirtualCore;
import com.renvodor.multispace.util.BitmapCompressor;

final class CreateShortcutEmitter implements VirtualCore.OnEmitShortcutListener {
    final GridEventHandler owner;

    CreateShortcutEmitter(GridEventHandler owner) {
        this.owner = owner;
    }

    @Override
    public final Bitmap getIcon(Bitmap bitmap) {
        // icons of 1 MB or more are compressed
        if (bitmap.getByteCount() >= 1048576) {
            return BitmapCompressor.compressBitmap(bitmap);
        }
        return bitmap;
    }

    @Override
    public final String getName(String name) {
        // The label gets a trailing plus, so an app labelled Maps yields a shortcut named Maps+.
        return name + "+";
    }
}
