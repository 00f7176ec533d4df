/*
 * Handles the result of starting an app in the virtual space and resets the activity's launching
 * flag either way, so the grid accepts taps again. Success just hides the loading view. Failure
 * stops and hides the loading animation view but leaves the loading text in place, replacing it
 * with the start-failure message formatted with the app's label.
 */
package com.renvodor.multispace;

import android.view.View;

import com.renvodor.multispace.dualspace.model.AppInfo;
import com.renvodor.multispace.stats.VirtualManager;

final class AppStartCallback implements VirtualManager.ResultCallback {
    final MainActivity activity;
    final AppInfo item;

    AppStartCallback(MainActivity activity, AppInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onSuccess() {
        activity.launching = false;
        activity.hideLoading();
    }

    @Override
    public final void onFailure() {
        if (activity.loadingView != null) {
            activity.loadingView.clearAnimation();
            activity.loadingView.setVisibility(View.GONE);
        }
        activity.launching = false;
        activity.loadingText.setText(
                String.format(activity.getString(R.string.app_start_failed), item.label));
    }
}
