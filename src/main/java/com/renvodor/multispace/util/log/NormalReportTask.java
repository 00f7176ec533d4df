/*
 * Sends one statistics event as an HTTP GET over the reporter's shared client and can record the
 * outcome in preferences. StatsQueue builds these tasks and calls execute from its worker, and a
 * task stays queued while execute returns false. The query string is built again on each call, so
 * device values and the language are read at send time.
 */
package com.renvodor.multispace.util.log;

import okhttp3.Request;
import okhttp3.Response;

import android.os.Build;
import android.text.TextUtils;

import com.ludashi.framework.utils.DateUtil;
import com.ludashi.framework.utils.log.LogUtil;
import com.renvodor.multispace.base.LocaleConfig;
import com.renvodor.multispace.http.ModuleReporter;
import com.renvodor.multispace.util.DeviceUtils;
import com.renvodor.multispace.util.pref.SharedPrefs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用于上报一般统计。
 */
public final class NormalReportTask extends ReportTask {

    private String type;
    private String action;
    private String extra;
    /**
     * When true, execute stores the outcome in preferences; sendNormal passes the caller's flag,
     * and sendUnique always sets it.
     */
    private boolean saveResult = false;

    public NormalReportTask(String action, String type, boolean saveResult) {
        this.action = action;
        this.type = type;
        this.saveResult = saveResult;
    }

    public NormalReportTask(String action, String type, String extra, boolean saveResult) {
        this.action = action;
        this.type = type;
        this.extra = extra;
        this.saveResult = saveResult;
    }

    public final String getAction() {
        return action;
    }

    public final String getType() {
        return type;
    }

    public final String getExtra() {
        return extra;
    }

    /**
     * Parameters are appended in a fixed order, each value URL-encoded as UTF-8, and ex1 is added
     * only when extra is non-empty; for example, extra "abc" adds "&ex1=abc". UTF-8 is a charset
     * every Java platform must support, so the catch is not reached in practice.
     */
    private String buildQuery() {
        String query = null;
        try {
            StringBuilder url = new StringBuilder();
            url.append("action=").append(URLEncoder.encode(action, "UTF-8"));
            url.append("&appver=").append(URLEncoder.encode("5", "UTF-8"));
            url.append("&brand=").append(URLEncoder.encode(Build.BRAND, "UTF-8"));
            url.append("&channel=").append(URLEncoder.encode("multspace", "UTF-8"));
            url.append("&mid=").append(URLEncoder.encode(DeviceUtils.getUniqueId(), "UTF-8"));
            url.append("&model=").append(URLEncoder.encode(Build.MODEL, "UTF-8"));
            url.append("&os=").append(URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));
            url.append("&sdk_int=").append(URLEncoder.encode(Build.VERSION.SDK_INT + "", "UTF-8"));
            url.append("&type=").append(URLEncoder.encode(type, "UTF-8"));
            url.append("&area=").append(URLEncoder.encode("apse", "UTF-8"));
            url.append("&lang=").append(URLEncoder.encode(LocaleConfig.language, "UTF-8"));

            if (!TextUtils.isEmpty(extra)) {
                url.append("&ex1=").append(URLEncoder.encode(extra, "UTF-8"));
            }
            query = url.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return query;
    }

    @Override
    public final boolean execute() {
        String url = "http://apse.s.report.example/sstart?" + buildQuery();
        LogUtil.debug("NormalType", "NormalType url :" + url);
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(url).build();
        Response response = null;
        try {
            // An IOException leaves response null, which counts as a failure below.
            response = ModuleReporter.getClient().newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        boolean success = false;
        if (response != null) {
            // isSuccessful is true only for HTTP status codes 200 through 299.
            success = response.isSuccessful();
        }
        if (saveResult) {
            // For the "service_alive" type, extra must be a yyyy-MM-dd date string. On success its
            // parsed time becomes the success timestamp and the failure timestamp is reset to 0;
            // on failure it becomes the failure timestamp.
            if (TextUtils.equals("service_alive", type)) {
                if (success) {
                    SharedPrefs.putLong("sp_report_daily_notify_succ_timestamp",
                            DateUtil.parse(extra, "yyyy-MM-dd").getTime());
                    SharedPrefs.putLong("sp_report_daily_notify_failed_timestamp", 0L);
                } else {
                    SharedPrefs.putLong("sp_report_daily_notify_failed_timestamp",
                            DateUtil.parse(extra, "yyyy-MM-dd").getTime());
                }
            } else {
                // Every other type records a flag per action; for example, action "open" writes
                // true or false under "sp_cache_report_prefix_open".
                SharedPrefs.putBoolean("sp_cache_report_prefix_" + action, success);
            }
        }
        return success;
    }

}
