/*
 * Fetches update details from the config server and stores the newest version number and release
 * notes on UpdateManager, where shouldPrompt reads them. The request sends the encrypted base JSON
 * as form field "data", with LocaleConfig.language in the query string. It returns with nothing
 * changed when there is no network, no base JSON or an empty body. A malformed reply is logged,
 * and fields set before the failure keep their values.
 */
package com.renvodor.multispace.sync;

import okhttp3.FormBody;
import okhttp3.Request;

import android.text.TextUtils;

import com.ludashi.framework.utils.CryptoUtils;
import com.ludashi.framework.utils.NetworkUtil;
import com.ludashi.framework.utils.log.LogUtil;
import com.renvodor.multispace.base.LocaleConfig;
import com.renvodor.multispace.http.ModuleReporter;

import org.json.JSONArray;
import org.json.JSONObject;

final class UpdateCheckTask implements Runnable {
    final UpdateManager manager;

    UpdateCheckTask(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (!NetworkUtil.isNetworkAvailable()) return ;
        JSONObject data = ModuleReporter.buildBaseJson();
        if (data == null) return;
        String encrypt = CryptoUtils.encode(CryptoUtils.encrypt(data.toString()));
        FormBody requestBody = new FormBody.Builder().add("data", encrypt).build();
        String url = "https://config-server.example/cms/guoji/update/config.php?lang=" + LocaleConfig.language + "&channel=multspace";
        Request request = new Request.Builder().url(url).post(requestBody).build();
        String body = ModuleReporter.getInstance().executeForBody(request);
        if (TextUtils.isEmpty(body)) return;
        try {
            JSONObject root = new JSONObject(body);
            int errno;
            JSONObject info;
            // Only errno 0 together with a data object is used. errno is assigned inline and not
            // read anywhere else.
            if (root.has("errno") && (errno = root.optInt("errno")) == 0 && (info = root.optJSONObject("data")) != null) {
                // latestVersion is stored before the check below, so a reply with appver 5 or
                // lower still overwrites it, while updateInfo keeps its earlier text.
                this.manager.latestVersion = info.optInt("appver");
                if (this.manager.latestVersion <= 5) return;
                JSONArray list;
                // The notes are rebuilt from empty only when update_info is non-empty, and each
                // entry gets a trailing newline. For example, ["Fix","Speed"] gives
                // "Fix\nSpeed\n".
                if ((list = info.optJSONArray("update_info")) != null && list.length() > 0) {
                    this.manager.updateInfo = "";
                    for (int k = 0; k < list.length(); ++k) {
                        // A non-string entry throws and is logged below, leaving updateInfo
                        // holding only the lines before it.
                        this.manager.updateInfo = this.manager.updateInfo + (String)list.get(k);
                        this.manager.updateInfo = this.manager.updateInfo + "\n";
                    }
                }
            }
        } catch (Throwable t) {
            LogUtil.error("requestUpdateInfo", t);
        }
    }
}
