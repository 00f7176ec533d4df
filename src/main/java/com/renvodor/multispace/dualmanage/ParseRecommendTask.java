/*
 * Parses the recommendation reply on the main thread. It replaces the manager's selectedPackages
 * with the returned package names that are not keys in recommendApps, then asks the manager to
 * refresh its apps.
 */
package com.renvodor.multispace.dualmanage;

import android.text.TextUtils;

import com.ludashi.framework.utils.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

final class ParseRecommendTask implements Runnable {
    final FetchRecommendTask task;
    final String response;

    ParseRecommendTask(FetchRecommendTask task, String response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public final void run() {
        // parse
        if (TextUtils.isEmpty(response)) return;

        try {
            JSONObject root = new JSONObject(response);
            // State changes only when errno is 0 and data is a non-empty array. An error code, a
            // missing field or an empty array leaves selectedPackages as it was.
            if (root.has("errno") && root.optInt("errno") == 0) {
                JSONArray pkgs = root.optJSONArray("data");
                if (pkgs != null && pkgs.length() > 0) {
                    task.manager.selectedPackages.clear();
                    for (int i = 0; i < pkgs.length(); i++) {
                        // Each entry is cast to String. A non-string entry throws, and the catch
                        // below logs it after selectedPackages has already been cleared and partly
                        // refilled, with no refresh.
                        String pkg = (String)pkgs.get(i);
                        if (task.manager.recommendApps.get(pkg) == null) {
                            task.manager.selectedPackages.add(pkg);
                        }
                    }

                    // refresh
                    task.manager.refreshApps();
                }
            }
        } catch (Throwable e) {
            LogUtil.error("VaPkgMgr", e);
        }
    }
}
