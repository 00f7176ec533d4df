package com.renvodor.multispace.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen off preloads the screen-on insert; screen on shows it when its conditions hold.
 */
final class BgInsertAdReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            // Preloading while the screen is off leaves the insert ready to show when the screen
            // comes back on.
            AdManager.getInstance().preloadScreenOnInsert(context);
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && AdManager.shouldShowInsert()) {
            AdManager.getInstance().showBgScreenOnInsert(context);
        }
    }
}
