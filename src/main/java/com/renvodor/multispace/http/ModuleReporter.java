/*
 * Builds and sends the encrypted module request to the config server, and provides the shared
 * OkHttp client used for other requests as well. A static block collects device fields once into
 * baseJson. Each post copies that object, adds a timestamp and a modules object mapping each
 * module name to its data, then encrypts and encodes the body, derives a token from it and posts
 * it as the form field data. The reply's modules object is returned only when the HTTP call
 * succeeds and errno is 0, otherwise null; report runs all of this on a background thread through
 * ModuleFetchTask.
 */
package com.renvodor.multispace.http;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.os.Build;
import android.text.TextUtils;

import com.ludashi.framework.utils.CryptoUtils;
import com.ludashi.framework.utils.ThreadUtils;
import com.ludashi.framework.utils.collection.CollectionUtils;
import com.ludashi.framework.utils.log.LogUtil;
import com.renvodor.multispace.base.LocaleConfig;
import com.renvodor.multispace.util.CpuHelper;
import com.renvodor.multispace.util.DeviceUtils;
import com.renvodor.multispace.util.MemoryUtils;
import com.renvodor.multispace.util.SDCardUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ModuleReporter {
    private static OkHttpClient client;
    private static String baseJson;
    private static ModuleReporter instance = null;

    static {
        // Runs once when the class loads; if any put throws, the error is logged and baseJson is
        // left null.
        JSONObject base = new JSONObject();
        try {
            base.put("model", Build.MODEL);
            base.put("brand", Build.BRAND);

            base.put("appVer", 5);
            base.put("channel", "multspace");
            base.put("mid", DeviceUtils.getUniqueId());
            base.put("cpu_id", CpuHelper.getCpuDescription());
            base.put("ram_size", MemoryUtils.getTotalMemoryMb());
            // Divides available bytes by 1048576 (2^20) to get megabytes, so 3221225472 bytes
            // gives 3072.
            base.put("rom_size", SDCardUtils.getSdCardAvailableBytes() / 1048576L);
            base.put("lang", LocaleConfig.language);
            base.put("area", "apse");
            baseJson = base.toString();
        } catch (JSONException e) {
            LogUtil.error("HttpClient", e);
        }
    }

    private ModuleReporter() {

    }

    public static ModuleReporter getInstance() {
        // Created on first call; it holds no fields, and every request goes through the static
        // members.
        if (instance == null) {
            instance = new ModuleReporter();
        }
        return instance;
    }

    /**
     * 获取 HTTP 客户端单例
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient built = new OkHttpClient();
            // The setting points every request at one server (such as the backend stand-in), with
            // the path and query kept.
            final String server = System.getProperty("multispace.server");
            // With the property unset the default client is used unchanged; HttpUrl.get throws
            // IllegalArgumentException on a malformed value.
            if (server != null) {
                final HttpUrl base = HttpUrl.get(server);
                built = built.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(chain.request().url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build())
                        .build())).build();
            }
            // Set only once whole, as requests start on several threads at once.
            client = built;
        }
        return client;
    }

    public final void report(ReportModule module) {
        // Returns at once; the module's onResult is called later on the main thread.
        ThreadUtils.runInBackground(new ModuleFetchTask(this, module));
    }

    static JSONObject postModules(List modules) {
        // A null or empty list is logged and gives null without any request being sent.
        if (CollectionUtils.isEmpty(modules)) {
            LogUtil.error("HttpClient", "shit, module list is empty");
            return null;
        }

        // A fresh copy on each call keeps the modules and t keys out of the shared base string.
        JSONObject baseJson = buildBaseJson();

        try {
            JSONObject modulesJson = new JSONObject();
            // Modules with an empty name are logged and left out. Data is keyed by name, so when
            // two modules share a name only the last one's data is sent.
            for (ReportModule module : (List<ReportModule>) modules) {
                if (!TextUtils.isEmpty(module.getModuleName())) {
                    module.getModuleData();
                    modulesJson.put(module.getModuleName(), module.getModuleData());
                    LogUtil.debug("HttpClient", module.getModuleName(), module.getModuleData().toString());
                } else {
                    LogUtil.error("HttpClient", String.format("shit, module %s got empty moduleName", module.getClass().getSimpleName()));
                }
            }
            baseJson.put("modules", modulesJson);
        } catch (Throwable e) {
            LogUtil.debug("HttpClient", "shit, construct post data failed, module list: " + modules.toString(), e);
            return null;
        }

        String encryptedBody = CryptoUtils.encrypt(baseJson.toString());
        String encodedBody = CryptoUtils.encode(encryptedBody);
        // The token is built from the encoded body, so it must be computed after the body and
        // changes whenever the body does.
        String token = CryptoUtils.encode("acmesoft_" + CryptoUtils.encode(encodedBody) + "_mobile_sstart");

        String url = String.format("https://apse-sstart.acmesoft.example/intf/index?token=%s", token);
        final FormBody requestBody = new FormBody.Builder().add("data", encodedBody).build();
        Request request = new Request.Builder().url(url).post(requestBody).build();


        try {
            Response response = getClient().newCall(request).execute();
            String str = response.body().string();
            // A non-2xx status or an empty body is logged and gives null.
            if (response.isSuccessful() && !TextUtils.isEmpty(str)) {
                try {
                    JSONObject json = new JSONObject(str);
                    // A missing errno reads as -1 and counts as failure. With errno 0, a reply
                    // without a modules object still returns null.
                    boolean isSuccess = json.optInt("errno", -1) == 0;
                    LogUtil.debug("HttpClient", String.format("success to get result from acmesoft server, errno=%d, msg=%s", json.optInt("errno", -1), json.optString("msg")));
                    return isSuccess ? json.optJSONObject("modules") : null;
                } catch (Throwable e) {
                    LogUtil.debug("HttpClient", "invalid response: " + str, e);
                    return null;
                }
            }

            LogUtil.error("HttpClient", "post failed, responseCode:" + response.code() + " str:" + str);
            return null;
        } catch (Throwable e) {
            LogUtil.debug("HttpClient", "post failed becoz of unknown reason", e);
            return null;
        }
    }

    /**
     * The response is closed before isSuccessful is read, which checks only the status code; any
     * exception gives false.
     */
    public static boolean isRequestSuccessful(Request request) {
        try {
            Response response = getClient().newCall(request).execute();
            response.close();
            if (response.isSuccessful()) {
                return true;
            }
        } catch (Throwable e) {
            LogUtil.warn("HttpClient", e);
        }
        return false;
    }

    /**
     * Reads the whole body before checking the status; a non-2xx status or any exception gives
     * null.
     */
    public static String executeForBody(Request request) {
        try {
            Response response = getClient().newCall(request).execute();
            String body = response.body().string();
            if (response.isSuccessful()) {
                return body;
            }
        } catch (Throwable e) {
            LogUtil.warn("HttpClient", e);
        }
        return null;
    }

    /**
     * Copies the cached device fields and adds t as the current time in milliseconds; returns null
     * if the copy fails.
     */
    public static JSONObject buildBaseJson() {
        JSONObject result = null;
        try {
            result = new JSONObject(baseJson);
            result.put("t", System.currentTimeMillis());
        } catch (Throwable e) {
            LogUtil.error("HttpClient", "build base object failed", e);
            result = null;
        }
        return result;
    }
}
