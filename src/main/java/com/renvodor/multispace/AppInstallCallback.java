/*
 * Receives the result of installing a tapped app into the virtual space. On success it logs an
 * install event, hides the loading view, marks the item installed, shows the tile's recommend
 * badge, re-sorts the shown apps and launches the app. On failure it hides loading and shows a
 * toast with the install-failure message formatted with the app's label.
 */
package com.renvodor.multispace;

import android.view.View;
import android.widget.Toast;

import com.renvodor.multispace.dualmanage.DualAppManager;
import com.renvodor.multispace.dualspace.model.AppInfo;
import com.renvodor.multispace.stats.VirtualManager;
import com.renvodor.multispace.util.log.StatsQueue;

final class AppInstallCallback implements VirtualManager.ResultCallback {
    final View view;
    final AppInfo item;
    final AppItemClickListener parent;

    AppInstallCallback(AppItemClickListener parent, AppInfo item, View view) {
        this.parent = parent;
        this.item = item;
        this.view = view;
    }

    @Override
    public final void onSuccess() {
        StatsQueue.getInstance().sendNormal("install_vapp", item.packageInfo.packageName, false);
        parent.activity.hideLoading();
        item.installed = true;
        this.view.findViewById(R.id.iv_recommend).setVisibility(View.VISIBLE);
        DualAppManager.getInstance().sortShownApps();
        // The activity is reached through the AppItemClickListener that created this callback.
        this.parent.activity.launchApp(item);
    }

    @Override
    public final void onFailure() {
        parent.activity.hideLoading();
        Toast.makeText(this.parent.activity, String.format(this.parent.activity.getString(R.string.app_install_failed), item.label), Toast.LENGTH_SHORT).show();
    }
}
