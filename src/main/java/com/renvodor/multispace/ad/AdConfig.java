/*
 * Static ad settings read by AdManager: one unit id per placement for each of two networks, one
 * scene key per placement, the two ad formats and a default interval. AdManager pairs a network's
 * id with a scene key when it creates a slot, and maps a scene key back to an id through
 * appnextIdForScene and admobIdForScene. Every field other than the enum constants is a mutable
 * static, so a change made at runtime is seen at the next read.
 */
package com.renvodor.multispace.ad;

/**
 *         广告配置
 *         AdConfig.AdmobIds广告id
 *         AdConfig.AdScene广告场景
 */
public final class AdConfig {

    /**
     * Passed by AdManager as the argument of AppPrefs.getBgScreenOnInsertAdInterval when it
     * computes the screen-on interstitial interval; 120 minutes is two hours.
     */
    public static int defaultIntervalMinutes = 120;

    /**
     * Set on each slot at creation; AdManager uses BANNER only for the main banner and INSERT for
     * every interstitial placement.
     */
    public enum AdFormat {
        /**
         * banner
         */
        BANNER,
        /**
         * 插屏
         */
        INSERT
    }

    /**
     * Admob id
     */
    public static final class AdmobIds {
        /**
         * Admob设置界面的id
         */
        public static String admobAppId = "YOUR_ADMOB_APP_ID";

        /**
         * 主页Banner广告
         */
        public static String admobBannerId = "YOUR_ADMOB_BANNER_UNIT_ID";

        /**
         * 主页插屏广告
         */
        public static String admobMainInsertId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

        /**
         * VApp副屏开屏
         */
        public static String admobVappSplashInsertId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

        /**
         * 息屏广告
         */
        public static String admobBgScreenOnInsertId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

    }

    /**
     * Appnext
     */
    public static final class AppnextPlacements {
        /**
         * banner
         */
        public static String appnextBannerId = "YOUR_APPNEXT_BANNER_PLACEMENT_ID";

        /**
         * 插屏
         */
        public static String appnextMainInsertId = "YOUR_APPNEXT_MAIN_INSERT_PLACEMENT_ID";

        /**
         * vapp开屏
         */
        public static String appnextVappSplashInsertId = "YOUR_APPNEXT_VAPP_SPLASH_PLACEMENT_ID";


        /**
         * 息屏广告
         */
        public static String appnextBgScreenOnInsertId = "YOUR_APPNEXT_BG_SCREEN_ON_PLACEMENT_ID";
    }

    /**
     * 给每一个广告位置生成唯一的id
     */
    public static final class AdScene {
        /**
         * 主页Banner广告
         */
        public static String sceneMainBanner = "ad_scene_main_banner";

        /**
         * 主页插屏广告
         */
        public static String sceneMainInsert = "ad_scene_main_insert";

        /**
         * VApp副屏再次开屏插屏
         */
        public static String sceneVappSplashInsert = "ad_scene_vapp_splash_insert";

        /**
         * 息屏插屏
         */
        public static String sceneBgScreenOnInsert = "ad_scene_bg_screen_on_insert";

    }
}
