/*
 * Completes the shortcut path for an app that was not yet installed when it was dropped. On
 * success it logs the install, hides loading, marks the item installed, re-sorts the shown apps,
 * asks VirtualCore for a shortcut through ShortcutEmitter and shows a success toast. On failure it
 * hides loading and shows a toast with the install-failure message.
 */
package com.renvodor.multispace;

import android.widget.Toast;

import com.lody.virtual.client.core.VirtualCore;
import com.renvodor.multispace.dualmanage.DualAppManager;
import com.renvodor.multispace.dualspace.model.AppInfo;
import com.renvodor.multispace.stats.VirtualManager;
import com.renvodor.multispace.util.log.StatsQueue;

final class InstallShortcutCallback implements VirtualManager.ResultCallback {
    final AppInfo item;
    final GridEventHandler owner;

    InstallShortcutCallback(GridEventHandler owner, AppInfo item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onSuccess() {
        StatsQueue.getInstance().sendNormal("install_vapp", item.packageInfo.packageName, false);
        this.owner.activity.hideLoading();
        item.installed = true;
        DualAppManager.getInstance().sortShownApps();
        VirtualCore.get().createShortcut(0, item.packageInfo.packageName, new ShortcutEmitter(this));
        // The success toast is shown right after the createShortcut call, without waiting for any
        // result from it.
        Toast.makeText(this.owner.activity, String.format(this.owner.activity.getString(R.string.create_short_cut_success), this.item.label), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onFailure() {
        this.owner.activity.hideLoading();
        Toast.makeText(this.owner.activity, String.format(this.owner.activity.getString(R.string.app_install_failed), item.label), Toast.LENGTH_SHORT).show();
    }
}
