/*
 * Lazily created singleton that starts a periodic heartbeat and sends pending reports once when
 * started. needsDailyReport compares the stored last-success timestamp with the current day, and
 * both start and HeartbeatTask use it to decide whether to send service_alive. The app_env stats
 * for update, new install and open go out only when their cached flags were stored as false.
 */
package com.renvodor.multispace.report;

import com.ludashi.framework.utils.DateUtil;
import com.renvodor.multispace.util.log.StatsQueue;
import com.renvodor.multispace.util.pref.SharedPrefs;

import java.util.Calendar;
import java.util.Timer;

public class ReportManager {
    private static volatile ReportManager instance = null;

    /**
     * Double-checked locking. The volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    private ReportManager() {

    }

    public final void start() {
        // The first heartbeat runs after 5 seconds, then every 300000 ms (five minutes). Each call
        // creates a new Timer, so calling start twice runs two heartbeats.
        new Timer().schedule(new HeartbeatTask(this), 5000, 300000);

        if (ReportManager.needsDailyReport()) {
            long timestamp = SharedPrefs.getLong("sp_report_daily_notify_failed_timestamp");
            // A timestamp of 0 means none was stored, so nothing is sent. Otherwise the stat
            // carries the date of that stored time, not today's date.
            if (timestamp != 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timestamp);
                String date = DateUtil.formatDate(calendar.getTime());
                StatsQueue.getInstance().sendUnique("service_alive", "service", date);
            }
        }
        // The flags default to true, so each stat is sent only when its flag was explicitly stored
        // as false.
        if (!SharedPrefs.getBoolean("sp_cache_report_prefix_app_update", true)) {
            StatsQueue.getInstance().sendNormal("app_env", "app_update", true);
        }
        if (!SharedPrefs.getBoolean("sp_cache_report_prefix_app_new_install", true)) {
            StatsQueue.getInstance().sendNormal("app_env", "app_new_install", true);
        }
        if (!SharedPrefs.getBoolean("sp_cache_report_prefix_app_open", true)) {
            StatsQueue.getInstance().sendNormal("app_env", "app_open", true);
        }
    }

    /**
     * True when the last success falls on a different day. A missing timestamp of 0 maps to
     * 1 Jan 1970.
     */
    static boolean needsDailyReport() {
        // Both year and day of year are compared, so the same day of year in a different year
        // still counts as a new day. Both calendars use the default time zone, so days roll over
        // at local midnight.
        long time = SharedPrefs.getLong("sp_report_daily_notify_succ_timestamp");
        Calendar current = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(time);

        return current.get(Calendar.YEAR) != last.get(Calendar.YEAR)
                || current.get(Calendar.DAY_OF_YEAR) != last.get(Calendar.DAY_OF_YEAR);
    }

    public static void reportAppOpen() {
        StatsQueue.getInstance().sendNormal("app_env", "app_open", true);
    }
}
