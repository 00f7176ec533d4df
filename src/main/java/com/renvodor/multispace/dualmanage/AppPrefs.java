/*
 * Static accessors over SharedPrefs for the dual-app, rating-prompt and ad settings. Each setting
 * is a setter and getter pair that share one key string, and the getter supplies the default used
 * when nothing has been stored. Values persist across launches through SharedPrefs, except the
 * plain flag, which lives only in memory. A few setters stamp the current time themselves, while
 * the ad time setters store whatever timestamp the caller passes.
 */
package com.renvodor.multispace.dualmanage;

import com.renvodor.multispace.util.pref.SharedPrefs;

import java.util.HashMap;

public final class AppPrefs {
    /**
     * In memory only: it resets to false whenever a process starts and is not shared between
     * processes.
     */
    private static boolean flag = false;

    public static void setRecommendApps(HashMap hashMap) {
        // The whole map goes to SharedPrefs under the name local_del_recommend_apps, and
        // getRecommendApps reads it back from the same name.
        SharedPrefs.putAll("local_del_recommend_apps", hashMap);
    }

    public static HashMap getRecommendApps() {
        // DualAppManager.loadSavedState treats a null result as an empty map.
        return SharedPrefs.getAll("local_del_recommend_apps");
    }

    public static void setExperiencedDual() {
        SharedPrefs.putBoolean("key_experienced_dual", true);
    }

    public static boolean isExperiencedDual() {
        // Stays false until setExperiencedDual has run once; nothing here can clear it again.
        return SharedPrefs.getBoolean("key_experienced_dual", false);
    }

    public static void setFiveStarIntervalDay(int intervalDay) {
        // Clamps the value to at least 1: 0 or -3 is stored as 1, while 5 is stored unchanged.
        if (intervalDay <= 0) {
            intervalDay = 1;
        }
        SharedPrefs.putInt("key_five_star_interval_day", intervalDay);
    }

    public static int getFiveStarIntervalDay() {
        // Returns 7 until a value has been stored.
        return SharedPrefs.getInt("key_five_star_interval_day", 7);
    }

    public static void setFiveStarSubmitted() {
        // Key strings here must stay exactly as written, because changing one leaves the values
        // already stored under the old key unread.
        SharedPrefs.putBoolean("key_five_start_sumbit", true);
    }

    public static boolean isFiveStarSubmitted() {
        return SharedPrefs.getBoolean("key_five_start_sumbit", false);
    }

    public static void setLastFiveStarShowTime() {
        // Stores the wall-clock time in milliseconds at the moment of the call.
        SharedPrefs.putLong("key_last_show_five_star_time", System.currentTimeMillis());
    }

    public static long getLastFiveStarShowTime() {
        // A value that was never written comes back as whatever getLong defaults to.
        return SharedPrefs.getLong("key_last_show_five_star_time");
    }

    public static void setLastPopUpdateTime() {
        SharedPrefs.putLong("key_last_pop_update_time", System.currentTimeMillis());
    }

    public static long getLastPopUpdateTime() {
        return SharedPrefs.getLong("key_last_pop_update_time");
    }

    public static void setFirstOpenGuideShown() {
        SharedPrefs.putBoolean("key_first_open_show_guide", true);
    }

    public static boolean isFirstOpenGuideShown() {
        return SharedPrefs.getBoolean("key_first_open_show_guide", false);
    }

    public static void setFlag(boolean flag) {
        AppPrefs.flag = flag;
    }

    public static boolean isFlag() {
        return flag;
    }

    public static void setMainInsertAdTime(long mainInsertAdTime) {
        // Unlike the setLast methods, this stores whatever time the caller passes, unchanged.
        SharedPrefs.putLong("key_main_insert_ad_time", mainInsertAdTime);
    }

    public static long getMainInsertAdTime() {
        return SharedPrefs.getLong("key_main_insert_ad_time");
    }

    public static void setVappSplashInsertAdTime(long vappSplashInsertAdTime) {
        SharedPrefs.putLong("key_vapp_splash_insert_ad_time", vappSplashInsertAdTime);
    }

    public static long getVappSplashInsertAdTime() {
        return SharedPrefs.getLong("key_vapp_splash_insert_ad_time");
    }

    public static void setBgScreenOnInsertAdTime(long bgScreenOnInsertAdTime) {
        SharedPrefs.putLong("key_bg_screen_on_insert_ad_time", bgScreenOnInsertAdTime);
    }

    public static long getBgScreenOnInsertAdTime() {
        return SharedPrefs.getLong("key_bg_screen_on_insert_ad_time");
    }

    public static void setMainInsertAdSource(int source) {
        SharedPrefs.putInt("key_main_insertad_source", source);
    }

    public static int getMainInsertAdSource() {
        // The three insert-ad sources and the banner source all default to 2 when unset.
        return SharedPrefs.getInt("key_main_insertad_source", 2);
    }

    public static void setVappSplashInsertAdSource(int source) {
        SharedPrefs.putInt("key_vapp_splash_insertad_source", source);
    }

    public static int getVappSplashInsertAdSource() {
        return SharedPrefs.getInt("key_vapp_splash_insertad_source", 2);
    }

    public static void setBgScreenOnInsertAdSource(int source) {
        SharedPrefs.putInt("key_bg_screen_on_insertad_source", source);
    }

    public static int getBgScreenOnInsertAdSource() {
        return SharedPrefs.getInt("key_bg_screen_on_insertad_source", 2);
    }

    public static void setMainInsertAdInterval(int interval) {
        SharedPrefs.putInt("key_main_insertad_interval", interval);
    }

    public static int getMainInsertAdInterval(int defaultValue) {
        // The caller supplies the fallback, so each interval default lives at the call site rather
        // than here.
        return SharedPrefs.getInt("key_main_insertad_interval", defaultValue);
    }

    public static void setVappSplashInsertAdInterval(int interval) {
        SharedPrefs.putInt("key_vapp_splash_insertad_interval", interval);
    }

    public static int getVappSplashInsertAdInterval(int defaultValue) {
        return SharedPrefs.getInt("key_vapp_splash_insertad_interval", defaultValue);
    }

    public static void setBgScreenOnInsertAdInterval(int interval) {
        SharedPrefs.putInt("key_bg_screen_on_insertad_interval", interval);
    }

    public static int getBgScreenOnInsertAdInterval(int defaultValue) {
        return SharedPrefs.getInt("key_bg_screen_on_insertad_interval", defaultValue);
    }

    public static void setMainBannerSource(int source) {
        SharedPrefs.putInt("key_main_banner_source", source);
    }

    public static int getMainBannerSource() {
        return SharedPrefs.getInt("key_main_banner_source", 2);
    }

    public static void setMainInsertAdEnabled(boolean enabled) {
        SharedPrefs.putBoolean("key_main_insertad_enable", enabled);
    }

    public static boolean isMainInsertAdEnabled() {
        // The main insert, vapp splash insert and main banner default to enabled; only the
        // background screen-on insert defaults to disabled.
        return SharedPrefs.getBoolean("key_main_insertad_enable", true);
    }

    public static void setVappSplashInsertAdEnabled(boolean enabled) {
        SharedPrefs.putBoolean("key_vapp_splash_insertad_enable", enabled);
    }

    public static boolean isVappSplashInsertAdEnabled() {
        return SharedPrefs.getBoolean("key_vapp_splash_insertad_enable", true);
    }

    public static void setBgScreenOnInsertAdEnabled(boolean enabled) {
        SharedPrefs.putBoolean("key_bg_screen_on_insertad_enable", enabled);
    }

    public static boolean isBgScreenOnInsertAdEnabled() {
        return SharedPrefs.getBoolean("key_bg_screen_on_insertad_enable", false);
    }

    public static void setMainBannerEnabled(boolean enabled) {
        SharedPrefs.putBoolean("key_main_banner_enable", enabled);
    }

    public static boolean isMainBannerEnabled() {
        return SharedPrefs.getBoolean("key_main_banner_enable", true);
    }

    public static void setNewUserAdAvoidTime(int time) {
        SharedPrefs.putInt("key_new_user_ad_avoid_time", time);
    }

    public static int getNewUserAdAvoidTime() {
        // Returns 10 until a value is set; getBgInsertAvoidNewUserTime defaults to 1 instead.
        return SharedPrefs.getInt("key_new_user_ad_avoid_time", 10);
    }

    public static void setBgInsertAvoidNewUserTime(int time) {
        SharedPrefs.putInt("key_bg_insert_avoid_newuser_time", time);
    }

    public static int getBgInsertAvoidNewUserTime() {
        return SharedPrefs.getInt("key_bg_insert_avoid_newuser_time", 1);
    }

    public static void setMainAdShowTag(int value, Boolean ignoreLimit) {
        // Writes only when ignoreLimit is true or value is at most 5: (6, false) is dropped, while
        // (6, true) and (4, false) are stored. A null ignoreLimit throws a NullPointerException on
        // unboxing.
        if (ignoreLimit || value <= 5) {
            SharedPrefs.putInt("key_main_ad_show_tag", value);
        }
    }

    public static int getMainAdShowTag() {
        // Returns 0 until a tag has been stored.
        return SharedPrefs.getInt("key_main_ad_show_tag", 0);
    }
}
