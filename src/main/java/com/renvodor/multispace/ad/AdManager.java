/*
 * Picks the ad network for each placement and decides when ads are loaded or shown, using settings
 * the server writes into AppPrefs. Each placement's stored source picks the network: 3 means
 * Appnext and any other value means AdMob. getOrCreateAd keeps one AdSlot per unit id in a shared
 * map, so a load and a later show reach the same object. init, which acts only in the main
 * process, registers the screen on/off receiver, starts both SDKs and preloads interstitials. The
 * show methods try the preferred network's cached ad and then the other network's, and
 * registerConfigTasks sends five config requests whose results rewrite the AppPrefs values read
 * here.
 */
package com.renvodor.multispace.ad;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.appnext.base.Appnext;
import com.google.android.gms.ads.MobileAds;
import com.renvodor.multispace.MainActivity;
import com.renvodor.multispace.ad.AdConfig.AdFormat;
import com.renvodor.multispace.ad.AdConfig.AdScene;
import com.renvodor.multispace.ad.AdConfig.AdmobIds;
import com.renvodor.multispace.ad.AdConfig.AppnextPlacements;
import com.renvodor.multispace.application.SuperBoostApplication;
import com.renvodor.multispace.base.AppInstallInfo;
import com.renvodor.multispace.dualmanage.AppPrefs;
import com.renvodor.multispace.http.ModuleReporter;
import com.renvodor.multispace.http.ReportModule;
import com.renvodor.multispace.util.ProcessUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 业务逻辑类，广告显示提前处理判断
 */
public class AdManager {

    /**
     * volatile lets the double-checked locking in getInstance hand out the instance only after its
     * constructor has finished.
     */
    private volatile static AdManager instance = null;

    /**
     * Keyed by unit id alone, not by scene or network, and a slot keeps the format, type and scene
     * it was created with. With the ids as initialised in AdConfig, the three AdMob interstitial
     * placements share one id and so one slot, which carries the scene of whichever placement
     * asked first.
     */
    private Map<String, AdSlot> adMap = new ConcurrentHashMap<String, AdSlot>();

    private AdManager() {
    }

    /**
     * DCL单例
     */
    public static AdManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check under the lock
        // keeps two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public static void init(Context context) {
        // Other processes return here, so receiver registration, SDK setup and preloading happen
        // only in the main process.
        if (!ProcessUtils.isMainProcess()) {
            return;
        }


        //初始化
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered on the application context; the Android screen on/off broadcasts reach only
        // receivers registered in code, not ones declared in the manifest.
        SuperBoostApplication.getInstance().registerReceiver(new BgInsertAdReceiver(), filter);
        Appnext.init(context);
        MobileAds.initialize(context, AdmobIds.admobAppId);

        // Preloading comes after both SDKs are initialised, and it returns at once while
        // isInCooldown is true.
        AdManager.getInstance().preloadInsertAds(context);
    }


    /**
     * synchronized so that two threads asking for the same unit id at the same moment get one slot
     * rather than each putting its own in the map. A cached slot is returned unchanged and the
     * other arguments are ignored; otherwise type 3 builds an AppnextAd and any other type an
     * AdmobAd.
     */
    private synchronized AdSlot getOrCreateAd(String unitId, AdFormat format, int type,
                                              String scene) {
        AdSlot ad = this.adMap.get(unitId);
        if (ad == null) {
            switch (type) {
                case 3:
                    ad = new AppnextAd(format, unitId, scene);
                    break;
                default:
                    ad = new AdmobAd(format, unitId, scene);
                    break;
            }
            adMap.put(unitId, ad);
        }
        return ad;
    }

    /**
     * 语义化获取
     */


    public final AdSlot getBannerAd() {
        AdSlot bannerAd = null;

        // Source 3 selects the Appnext banner placement; every other stored value, including 2,
        // falls back to AdMob. Only the slot is fetched or created here; loading and showing are
        // left to the caller.
        switch (AppPrefs.getMainBannerSource()) {
            case 3:
                bannerAd = getOrCreateAd(AdConfig.AppnextPlacements.appnextBannerId, AdConfig.AdFormat.BANNER, 3, AdConfig.AdScene.sceneMainBanner);
                break;
            default:
                bannerAd = getOrCreateAd(AdConfig.AdmobIds.admobBannerId, AdConfig.AdFormat.BANNER,
                        2, AdConfig.AdScene.sceneMainBanner);
                break;
        }
        return bannerAd;
    }

    /**
     * All three tests must pass: install age of at least the avoid period in days, the screen-on
     * interstitial switched on, and at least the interval in minutes since its last show. Example:
     * avoid 1 day, interval 120, installed 3 days ago, last shown 90 minutes ago, so the result is
     * false until 30 more minutes pass.
     */
    public static boolean shouldShowInsert() {
        return (System.currentTimeMillis() - AppInstallInfo.getInstallTime()) >= TimeUnit.DAYS.toMillis(AppPrefs.getBgInsertAvoidNewUserTime())//安装天数大于等于指定天数
                && (AppPrefs.isBgScreenOnInsertAdEnabled())//时间配置开关开启
                && (System.currentTimeMillis() - AppPrefs.getBgScreenOnInsertAdTime()) >= TimeUnit.MINUTES.toMillis(AppPrefs.getBgScreenOnInsertAdInterval(AdConfig.defaultIntervalMinutes));//插屏广告最少显示间隔达到指定分钟
    }


    /**
     * Measured in minutes since install, while shouldShowInsert measures its new-user period in
     * days. Example: with an avoid time of 30 and install 10 minutes ago, this returns true and
     * preloadInsertAds loads nothing.
     */
    public static boolean isInCooldown() {
        return System.currentTimeMillis() - AppInstallInfo.getInstallTime() < TimeUnit.MINUTES.toMillis(AppPrefs.getNewUserAdAvoidTime());
    }


    /**
     * 显示主页插屏广告
     */
    public final void showMainInsert(Context context) {
        // Source 3 puts Appnext first; any other value puts AdMob first.
        switch (AppPrefs.getMainInsertAdSource()) {
            case 3:
                // The preferred source is tried first and then the other one, both with cachedOnly
                // true; if neither shows, the preferred source gets a last try with false.
                if (!getOrCreateAd(AdConfig.AppnextPlacements.appnextMainInsertId, AdConfig.AdFormat.INSERT, 3, AdConfig.AdScene.sceneMainInsert).tryShow(context, true) &&
                        !getOrCreateAd(AdConfig.AdmobIds.admobMainInsertId, AdConfig.AdFormat.INSERT, 2, AdConfig.AdScene.sceneMainInsert).tryShow(context, true)) {
                    getOrCreateAd(AdConfig.AppnextPlacements.appnextMainInsertId, AdConfig.AdFormat.INSERT, 3, AdConfig.AdScene.sceneMainInsert).tryShow(context, false);
                }
                // The main-page count goes up after every call, whether or not any tryShow
                // returned true.
                incrementInsertCount();
                break;
            default:
                if (!getOrCreateAd(AdConfig.AdmobIds.admobMainInsertId, AdConfig.AdFormat.INSERT, 2, AdConfig.AdScene.sceneMainInsert).tryShow(context, true) &&
                        !getOrCreateAd(AdConfig.AppnextPlacements.appnextMainInsertId, AdConfig.AdFormat.INSERT, 3, AdConfig.AdScene.sceneMainInsert).tryShow(context, true)) {
                    // The final attempt, with cachedOnly false, goes to AdMob because AdMob is the
                    // preferred source in this branch.
                    getOrCreateAd(AdConfig.AdmobIds.admobMainInsertId, AdConfig.AdFormat.INSERT, 2, AdConfig.AdScene.sceneMainInsert).tryShow(context, false);
                }
                incrementInsertCount();
                break;
        }
    }

    /**
     * 显示副屏开屏广告
     */
    public final void showVappSplashInsert(Context context) {
        // Uses the same preferred-then-other order as showMainInsert, but it leaves the main-page
        // count alone.
        switch (AppPrefs.getVappSplashInsertAdSource()) {
            case 3:
                if (!getOrCreateAd(AdConfig.AppnextPlacements.appnextVappSplashInsertId, AdConfig.AdFormat.INSERT, 3, AdConfig.AdScene.sceneVappSplashInsert).tryShow(context, true) &&
                        !getOrCreateAd(AdConfig.AdmobIds.admobVappSplashInsertId, AdConfig.AdFormat.INSERT,
                                2, AdConfig.AdScene.sceneVappSplashInsert).tryShow(context, true)) {
                    getOrCreateAd(AdConfig.AppnextPlacements.appnextVappSplashInsertId, AdConfig.AdFormat.INSERT, 3, AdConfig.AdScene.sceneVappSplashInsert).tryShow(context, false);
                }
                break;
            default:
                if (!getOrCreateAd(AdConfig.AdmobIds.admobVappSplashInsertId, AdConfig.AdFormat.INSERT,
                        2, AdConfig.AdScene.sceneVappSplashInsert).tryShow(context, true) &&
                        !getOrCreateAd(AdConfig.AppnextPlacements.appnextVappSplashInsertId, AdConfig.AdFormat.INSERT, 3, AdConfig.AdScene.sceneVappSplashInsert).tryShow(context, true)) {
                    getOrCreateAd(AdConfig.AdmobIds.admobVappSplashInsertId, AdConfig.AdFormat.INSERT,
                            2, AdConfig.AdScene.sceneVappSplashInsert).tryShow(context, false);
                }
                break;
        }
    }

    /**
     * 显示息屏广告
     */
    public final void showBgScreenOnInsert(Context context) {
        boolean isAdVisible = false;
        switch (AppPrefs.getBgScreenOnInsertAdSource()) {
            case 3:
                // Only cached ads are tried and there is no last attempt with cachedOnly false,
                // unlike the other two show methods; || stops at the first network that reports a
                // show.
                isAdVisible = getOrCreateAd(AdConfig.AppnextPlacements.appnextBgScreenOnInsertId, AdConfig.AdFormat.INSERT, 3, AdConfig.AdScene.sceneBgScreenOnInsert).tryShow(context, true) || getOrCreateAd(AdConfig.AdmobIds.admobBgScreenOnInsertId, AdConfig.AdFormat.INSERT, 2, AdConfig.AdScene.sceneBgScreenOnInsert).tryShow(context, true);
                break;
            default:
                isAdVisible =
                        getOrCreateAd(AdConfig.AdmobIds.admobBgScreenOnInsertId, AdConfig.AdFormat.INSERT,
                                2, AdConfig.AdScene.sceneBgScreenOnInsert).tryShow(context, true) || getOrCreateAd(AdConfig.AppnextPlacements.appnextBgScreenOnInsertId, AdConfig.AdFormat.INSERT, 3, AdConfig.AdScene.sceneBgScreenOnInsert).tryShow(context, true);
                break;
        }
        // The broadcast goes out only when one of the tryShow calls returned true.
        if (isAdVisible) {
            Intent intent = new Intent(MainActivity.ACTION_INSERT_AD_SHOWN);
            SuperBoostApplication.getInstance().sendBroadcast(intent);
        }
    }


    /**
     * 记录广告显示成功时间
     */
    public static void recordPrimaryAdTime() {
        // Stores the current wall-clock time as the main interstitial's last show time.
        AppPrefs.setMainInsertAdTime(System.currentTimeMillis());
    }

    /**
     * 记录广告显示成功时间
     */
    public static void recordSecondaryAdTime() {
        // Stores the current wall-clock time as the VApp splash interstitial's last show time.
        AppPrefs.setVappSplashInsertAdTime(System.currentTimeMillis());
    }

    /**
     * 记录息屏插屏广告显示成功的时间
     */
    public static void recordTertiaryAdTime() {
        // This is the time that shouldShowInsert and preloadScreenOnInsert subtract from now, so
        // calling it restarts the screen-on interval.
        AppPrefs.setBgScreenOnInsertAdTime(System.currentTimeMillis());
    }

    /**
     * 预加载主页插屏和副屏开屏广告
     */
    public final void preloadInsertAds(Context context) {
        // During the new-user window nothing is preloaded, even for placements that are switched
        // on.
        if (isInCooldown())
            return;
        // Each placement is loaded only from its preferred network, with showOnLoad true; the
        // fallback network is not preloaded.
        if (AppPrefs.isMainInsertAdEnabled()) {
            switch (AppPrefs.getMainInsertAdSource()) {
                case 3:
                    loadAppnextInsert(context, AppnextPlacements.appnextMainInsertId,
                            AdScene.sceneMainInsert, true);
                    break;
                default:
                    loadAdmobInsert(context, AdmobIds.admobMainInsertId, AdScene.sceneMainInsert, true);
                    break;
            }
        }
        if (AppPrefs.isVappSplashInsertAdEnabled()) {
            switch (AppPrefs.getVappSplashInsertAdSource()) {
                case 3:
                    loadAppnextInsert(context, AppnextPlacements.appnextVappSplashInsertId,
                            AdScene.sceneVappSplashInsert, true);
                    break;
                default:
                    loadAdmobInsert(context, AdmobIds.admobVappSplashInsertId,
                            AdScene.sceneVappSplashInsert, true);
                    break;
            }
        }
    }

    /**
     * 息屏插屏广告预加载
     * 距离可显示时间不足60分钟时开始进行广告请求
     */
    public final void preloadScreenOnInsert(Context context) {
        // Runs the same tests as shouldShowInsert, except that 60 minutes come off the interval,
        // so loading starts up to an hour before a show is allowed. Example: interval 120 and last
        // show 70 minutes ago gives 70 ≥ 60, so the ad loads while shouldShowInsert stays false
        // until 120. An interval under 60 makes the threshold negative, and that test then passes
        // whenever the clock has not gone back.
        if ((System.currentTimeMillis() - AppInstallInfo.getInstallTime()) >= TimeUnit.DAYS.toMillis(AppPrefs.getBgInsertAvoidNewUserTime()) && (AppPrefs.isBgScreenOnInsertAdEnabled()) && (System.currentTimeMillis() - AppPrefs.getBgScreenOnInsertAdTime()) >= TimeUnit.MINUTES.toMillis(AppPrefs.getBgScreenOnInsertAdInterval(AdConfig.defaultIntervalMinutes)) - TimeUnit.MINUTES.toMillis(60L)) {
            switch (AppPrefs.getBgScreenOnInsertAdSource()) {
                case 3:
                    loadAppnextInsert(context, AppnextPlacements.appnextBgScreenOnInsertId, AdScene.sceneBgScreenOnInsert, true);
                    break;
                default:
                    loadAdmobInsert(context, AdmobIds.admobBgScreenOnInsertId, AdScene.sceneBgScreenOnInsert, true);
                    break;
            }
        }
    }

    /**
     * Appnext拉取广告
     */
    public final void loadAppnextInsert(Context context, String unitId, String scene, boolean showOnLoad) {
        // The type only matters when the slot is first created; an id already cached as the other
        // network's slot returns that slot.
        getOrCreateAd(unitId, AdConfig.AdFormat.INSERT, 3, scene).load(context, showOnLoad);
    }

    /**
     * Admob拉取广告
     */
    public final void loadAdmobInsert(Context context, String unitId, String scene, boolean showOnLoad) {
        getOrCreateAd(unitId, AdFormat.INSERT, 2, scene).load(context, showOnLoad);
    }

    /**
     * Takes a scene key despite the parameter name and compares it with equals; null or an unknown
     * key returns null.
     */
    public static String appnextIdForScene(String adType) {
        if (adType == null) return null;
        String unitId = null;
        if (adType.equals(AdScene.sceneMainBanner)) {
            unitId = AppnextPlacements.appnextBannerId;
        } else if (adType.equals(AdScene.sceneMainInsert)) {
            unitId = AppnextPlacements.appnextMainInsertId;
        } else if (adType.equals(AdScene.sceneVappSplashInsert)) {
            unitId = AppnextPlacements.appnextVappSplashInsertId;
        } else if (adType.equals(AdScene.sceneBgScreenOnInsert)) {
            unitId = AppnextPlacements.appnextBgScreenOnInsertId;
        }

        return unitId;
    }

    /**
     * AdMob counterpart of appnextIdForScene, with the same null and unknown-key behaviour.
     */
    public static String admobIdForScene(String adType) {
        if (adType == null) return null;
        String unitId = null;
        if (adType.equals(AdScene.sceneMainBanner)) {
            unitId = AdmobIds.admobBannerId;
        } else if (adType.equals(AdScene.sceneMainInsert)) {
            unitId = AdmobIds.admobMainInsertId;
        } else if (adType.equals(AdScene.sceneVappSplashInsert)) {
            unitId = AdmobIds.admobVappSplashInsertId;
        } else if (adType.equals(AdScene.sceneBgScreenOnInsert)) {
            unitId = AdmobIds.admobBgScreenOnInsertId;
        }

        return unitId;
    }

    /**
     * 向服务器拉取各广告位的配置
     */
    public static void registerConfigTasks() {

        // Each report call hands its request to a background thread, so the five requests are
        // independent and can finish in any order; each result is then applied on the main thread.
        ModuleReporter.getInstance().report(new BannerConfigTask());

        ModuleReporter.getInstance().report(new ChapingConfigTask());

        ModuleReporter.getInstance().report(new KaipingConfigTask());

        ModuleReporter.getInstance().report(new GlobalAdConfigTask());

        ModuleReporter.getInstance().report(new HoutaiChapingConfigTask());
    }

    /**
     * 主页插屏加1
     */
    private static void incrementInsertCount() {
        // Reads the stored count, adds one and writes it back.
        int count = AppPrefs.getMainAdShowTag() + 1;
        AppPrefs.setMainAdShowTag(count, false);
    }

    /**
     * The module name keys this module's data in the request and its answer in the reply's modules
     * object; the request data is an empty object.
     */
    public static final class BannerConfigTask implements ReportModule {

        @Override
        public final String getModuleName() {
            return "getGuojiAdBanner";
        }

        @Override
        public final JSONObject getModuleData() {

            return new JSONObject();
        }

        @Override
        public final boolean onResult(boolean isSuccess, JSONObject data) {
            // Settings change only when the post succeeded, errno is 0 and a data object is
            // present; otherwise the old AppPrefs values stay. optInt gives 0 for a missing errno,
            // so a reply without one counts as success.
            if (isSuccess) {
                if (data != null && data.optInt("errno") == 0) {
                    JSONObject resultJson = data.optJSONObject("data");
                    if (resultJson != null) {
                        AppPrefs.setMainBannerEnabled(resultJson.optBoolean("is_show"));
                        // With is_show false only the switch is written and the old source stays.
                        // A source of "appnext" stores 3; any other value, including a missing
                        // one, stores 2.
                        if (resultJson.optBoolean("is_show")) {
                            //admob 2 Appnext 3
                            if (resultJson.optString("source").equals("appnext")) {
                                AppPrefs.setMainBannerSource(3);
                            } else {
                                AppPrefs.setMainBannerSource(2);
                            }
                        }

                    }
                }
            }
            // Returns true in every case; ModuleResultCallback ignores the return value.
            return true;
        }
    }


    /**
     * 开屏广告
     */
    public static final class KaipingConfigTask implements ReportModule {

        @Override
        public final String getModuleName() {
            return "getGuojiAdKaiping";
        }

        @Override
        public final JSONObject getModuleData() {

            return new JSONObject();
        }

        @Override
        public final boolean onResult(boolean isSuccess, JSONObject data) {
            if (isSuccess) {
                if (data != null && data.optInt("errno") == 0) {
                    JSONObject resultJson = data.optJSONObject("data");
                    if (resultJson != null) {
                        // The interval from show_interval is written only when is_show is true;
                        // optInt stores 0 when the key is missing.
                        AppPrefs.setVappSplashInsertAdEnabled(resultJson.optBoolean("is_show"));
                        if (resultJson.optBoolean("is_show")) {
                            //admob 2 Appnext 3
                            if (resultJson.optString("source").equals("appnext")) {

                                AppPrefs.setVappSplashInsertAdSource(3);
                            } else {
                                AppPrefs.setVappSplashInsertAdSource(2);
                            }
                            AppPrefs.setVappSplashInsertAdInterval(resultJson.optInt("show_interval"));

                        }

                    }
                }
            }
            return true;
        }
    }


    /**
     * 插屏广告
     */
    public static final class ChapingConfigTask implements ReportModule {

        @Override
        public final String getModuleName() {
            return "getGuojiAdChaping";
        }

        @Override
        public final JSONObject getModuleData() {

            return new JSONObject();
        }

        @Override
        public final boolean onResult(boolean isSuccess, JSONObject data) {
            if (isSuccess) {
                if (data != null && data.optInt("errno") == 0) {
                    JSONObject resultJson = data.optJSONObject("data");
                    if (resultJson != null) {
                        // Same rules as the splash task: the switch is always written, and the
                        // source and interval are written only when is_show is true.
                        AppPrefs.setMainInsertAdEnabled(resultJson.optBoolean("is_show"));
                        if (resultJson.optBoolean("is_show")) {
                            //admob 2 Appnext 3
                            if (resultJson.optString("source").equals("appnext")) {

                                AppPrefs.setMainInsertAdSource(3);
                            } else {
                                AppPrefs.setMainInsertAdSource(2);
                            }
                            AppPrefs.setMainInsertAdInterval(resultJson.optInt("show_interval"));

                        }

                    }
                }
            }
            return true;
        }
    }


    /**
     * 息屏插屏
     */
    public static final class HoutaiChapingConfigTask implements ReportModule {

        @Override
        public final String getModuleName() {
            return "getGuojiAdHoutaiChaping";
        }

        @Override
        public final JSONObject getModuleData() {

            return new JSONObject();
        }

        @Override
        public final boolean onResult(boolean isSuccess, JSONObject data) {
            if (isSuccess) {
                if (data != null && data.optInt("errno") == 0) {
                    JSONObject resultJson = data.optJSONObject("data");
                    if (resultJson != null) {
                        AppPrefs.setBgScreenOnInsertAdEnabled(resultJson.optBoolean("is_show"));
                        if (resultJson.optBoolean("is_show")) {
                            //admob 2 Appnext 3
                            if (resultJson.optString("source").equals("appnext")) {

                                AppPrefs.setBgScreenOnInsertAdSource(3);
                            } else {
                                AppPrefs.setBgScreenOnInsertAdSource(2);
                            }
                            // A missing key stores 0, which makes the interval test in
                            // shouldShowInsert pass as soon as any time has passed since the last
                            // show.
                            AppPrefs.setBgScreenOnInsertAdInterval(resultJson.optInt("show_interval"));//分钟
                            // A missing key stores 0 days, so the install-age test in
                            // shouldShowInsert and preloadScreenOnInsert passes at once.
                            AppPrefs.setBgInsertAvoidNewUserTime(resultJson.optInt("new_user_avoid_time"));//天


                        }

                    }
                }
            }
            return true;
        }
    }


    /**
     * 国际广告服务器广告配置
     */
    public static final class GlobalAdConfigTask implements ReportModule {

        @Override
        public final String getModuleName() {
            return "getGuojiAdGlobalConfig";
        }

        @Override
        public final JSONObject getModuleData() {

            return new JSONObject();
        }

        @Override
        public final boolean onResult(boolean isSuccess, JSONObject data) {
            if (isSuccess) {
                if (data != null && data.optInt("errno") == 0) {
                    JSONObject resultJson = data.optJSONObject("data");
                    if (resultJson != null) {
                        // Minutes read by isInCooldown; the value is written whenever data is
                        // present, since this module has no is_show switch.
                        AppPrefs.setNewUserAdAvoidTime(resultJson.optInt("new_user_guanggao_pingbi"));
                        AppPrefs.setFiveStarIntervalDay(resultJson.optInt("vote_days"));//天数
                    }
                }
            }
            return true;
        }
    }


}
