/*
 * Routes taps on the main app grid. A tile tagged as the plus sign opens the app-selection dialog.
 * Any other tile launches its app if it is installed, or installs it first through
 * AppInstallCallback, which launches it on success.
 */
package com.renvodor.multispace;

import android.view.View;
import android.widget.AdapterView;

import com.renvodor.multispace.dualspace.model.AppInfo;
import com.renvodor.multispace.stats.VirtualManager;
import com.renvodor.multispace.util.log.StatsQueue;

final class AppItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    AppItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        AppInfo item = (AppInfo) parent.getAdapter().getItem(position);
        // The tag is compared by reference to Boolean.TRUE, so only a tag holding that boxed value
        // marks the plus tile.
        if (view.getTag(R.id.plus_sign_tag) == Boolean.TRUE) {
            StatsQueue.getInstance().sendNormal("main_click", "add_item_click", false);
            this.activity.showSelectDialog();
        } else if (item.installed) {
            // The activity's launching flag blocks a second launch or install while one is
            // running, and AppStartCallback resets it. Repeated taps before that are ignored.
            if (!this.activity.launching) {
                this.activity.launching = true;
                StatsQueue.getInstance().sendNormal("main_click", "app_item_click", false);
                this.activity.showAppStartInfo();
                this.activity.launchApp(item);
            }
        } else if (!this.activity.launching) {
            this.activity.launching = true;
            this.activity.showAppStartInfo();
            StatsQueue.getInstance().sendNormal("main_click", "app_item_click", false);
            this.activity.showLoading(item.label);
            VirtualManager.getInstance().installApp(item.getPackageName(), new AppInstallCallback(this, item, view));
        }
    }
}
