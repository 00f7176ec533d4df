/*
 * Supplies the icon and label when InstallShortcutCallback creates a shortcut after installing an
 * app.
 */
package com.renvodor.multispace;

import android.graphics.Bitmap;

import com.lody.virtual.client.core.VirtualCore;
import com.renvodor.multispace.util.BitmapCompressor;

final class ShortcutEmitter implements VirtualCore.OnEmitShortcutListener {
    final InstallShortcutCallback owner;

    ShortcutEmitter(InstallShortcutCallback owner) {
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
        // A plus sign is appended to the label, so Maps becomes Maps+, the same naming that
        // CreateShortcutEmitter uses.
        return name + "+";
    }
}
