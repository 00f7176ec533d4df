/*
 * Shortcut listener passed when an app is deleted from the grid. It returns the icon unchanged and
 * adds a trailing plus to the label, so Maps becomes Maps+.
 */
package com.renvodor.multispace;

import android.graphics.Bitmap;

import com.lody.virtual.client.core.VirtualCore;

final class RemoveShortcutEmitter implements VirtualCore.OnEmitShortcutListener {
    final GridEventHandler owner;

    RemoveShortcutEmitter(GridEventHandler owner) {
        this.owner = owner;
    }

    @Override
    public final Bitmap getIcon(Bitmap bitmap) {
        return bitmap;
    }

    @Override
    public final String getName(String name) {
        return name + "+";
    }
}
