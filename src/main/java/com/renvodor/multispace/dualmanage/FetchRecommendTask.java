/*
 * Posts the encrypted base report JSON to the recommendation config endpoint and hands the raw
 * reply to ParseRecommendTask on the main thread. It stops without posting anything when no
 * network is available or the base JSON is null. A null or empty reply body is still forwarded,
 * and the parser ignores it.
 */
package com.renvodor.multispace.dualmanage;

import okhttp3.FormBody;
import okhttp3.Request;

import com.ludashi.framework.utils.CryptoUtils;
import com.ludashi.framework.utils.NetworkUtil;
import com.ludashi.framework.utils.ThreadUtils;
import com.renvodor.multispace.http.ModuleReporter;

import org.json.JSONObject;

final class FetchRecommendTask implements Runnable {
    final DualAppManager manager;

    FetchRecommendTask(DualAppManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (!NetworkUtil.isNetworkAvailable()) return;

        final JSONObject data = ModuleReporter.buildBaseJson();
        if (data == null) return;
        // The JSON is encrypted, then encoded, and sent as the single form field "data".
        final String encrypt = CryptoUtils.encode(CryptoUtils.encrypt(data.toString()));
        final FormBody requestBody = new FormBody.Builder().add("data", encrypt).build();
        final Request request = new Request.Builder().url("https://config-server.example/cms/guoji/app_recommend/config.php?type=10&channel=multspace").post(requestBody).build();
        final String body = ModuleReporter.getInstance().executeForBody(request);
        // Parsing is moved to the main thread because it clears the manager's selectedPackages and
        // calls refreshApps.
        ThreadUtils.runOnMainThread(new ParseRecommendTask(this, body));
    }
}
