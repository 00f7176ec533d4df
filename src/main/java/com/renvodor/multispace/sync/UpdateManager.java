/*
 * Singleton that holds the result of the latest update check and decides when to prompt the user.
 * checkForUpdate runs UpdateCheckTask in the background, which fills latestVersion and updateInfo,
 * and shouldPrompt reads them together with the last prompt time from AppPrefs. openStore opens
 * this app's store page, trying the store app first and falling back to the web page. The
 * constructor is public, so getInstance is not the only way to create one.
 */
package com.renvodor.multispace.sync;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ludashi.framework.utils.ThreadUtils;
import com.renvodor.multispace.application.SuperBoostApplication;
import com.renvodor.multispace.dualmanage.AppPrefs;

import java.util.concurrent.TimeUnit;

public class UpdateManager {
    private static volatile UpdateManager instance = null;
    /**
     * Written by UpdateCheckTask and 0 until a reply with data arrives.
     */
    int    latestVersion;
    /**
     * Starts empty; shouldPrompt treats empty as no update to show.
     */
    String updateInfo;

    public UpdateManager() {
        updateInfo = "";
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查更新
     */
    public final void checkForUpdate() {
        ThreadUtils.runInBackground(new UpdateCheckTask(this));
    }

    /**
     * 跳转到应用市场的本应用界面
     */
    public static void openStore() {
        String packageName = SuperBoostApplication.getInstance().getPackageName();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The market URI is aimed at the store app's package. If that app is missing, the
            // ActivityNotFoundException leads to the web URL with the package cleared, so any
            // handler can open it.
            intent.setPackage("com.android.vending");
            intent.setData(Uri.parse("market://details?id=" + packageName));
            SuperBoostApplication.getInstance().startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            intent.setPackage(null);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            // If nothing can open the web URL either, this second startActivity throws to the
            // caller.
            SuperBoostApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * 检测是否需要提示用户更新
     */
    public final boolean shouldPrompt() {
        boolean result = false;
        // The result is true only with non-empty notes, a version above 5 and at least one full
        // day (86400000 ms) since the last prompt. For example, a prompt 23 hours ago gives false.
        // This method does not record the prompt time itself.
        if (!TextUtils.isEmpty(this.updateInfo) && this.latestVersion > 5) {
            long lastPopUpdateTime = AppPrefs.getLastPopUpdateTime();
            long current = System.currentTimeMillis();
            if (current - lastPopUpdateTime >= TimeUnit.DAYS.toMillis(1)) {
                result = true;
            }
        }
        return result;
    }

    public final String getUpdateInfo() {
        return this.updateInfo;
    }
}
