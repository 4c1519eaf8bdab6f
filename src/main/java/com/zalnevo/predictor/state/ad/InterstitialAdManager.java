/*
 * Requests, caches and shows interstitial ads keyed by numeric module ID, and records per-module
 * show counts, show times and tracking events in preferences. loadAd skips VIP users and modules
 * that already have a loaded or loading ad. It then resets the daily counter, fills the
 * unit-to-module map, clears the ad cache when the last request was over an hour ago, and starts a
 * request wired to adListener and adFilter. adListener clears loadingModules when a request ends
 * or fails. For a result it files the first InterstitialAd, with its info and data, under the
 * module mapped from its unit ID, falling back to virtualModuleId. showAd and the click callback
 * then read those maps by module ID.
 */
package com.zalnevo.predictor.state.ad;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.a.d.b;
import com.cs.bd.a.i.d;
import com.google.android.gms.ads.InterstitialAd;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.analytics.AdUnitConfig;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;
import com.zalnevo.predictor.util.InstallUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public class InterstitialAdManager {

    private static final String logTag = "a";

    private static InterstitialAdManager instance;

    // 虚拟的模块ID，用于记录广告展示点击的数目
    private String virtualModuleId = String.valueOf(8389);

    // 用户保存至上次 为每个广告id, 最新的InterstitialAd 对象。
    private HashMap<String, InterstitialAd> interstitialAds = new HashMap<>();

    /**
     * Filled together with adDataByModule when an ad loads; show and click reporting run only when
     * both hold an entry for the module.
     */
    private HashMap<String, com.cs.bd.a.g.a.d> adInfos = new HashMap<>();

    private HashMap<String, com.cs.bd.a.l.a.b> adDataByModule = new HashMap<>();

    // Modules whose ad request has been started and has not yet finished or failed.
    private HashSet<String> loadingModules = new HashSet<>();

    //////////////key存放 UnitID , 值存放是 虚拟的模块ID-》让所有的广告的拉取成功数据全部记录到对应的模块名上去

    private HashMap<String, String> unitIdToModule = new HashMap<>();


    private InterstitialAdManager() {

    }

    /**
     * Lazily created on first call and kept for the life of the process.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    /**
     * @param moduleId 广告模块
     */
    public void loadAd(String moduleId) {

        // VIP users never start a request.
        if (PurchaseStore.isVip()) {
            AppLogger.error(logTag, "loadAd() 是vip不加载广告 ");
            return;
        }

        if (isAdLoaded(moduleId)) {
            AppLogger.error(logTag, "loadAd() 广告已经存在 =  " + moduleId);
            return;
        }

        if (isAdLoading(moduleId)) {
            AppLogger.error(logTag, "loadAd() 广告loading中 =  " + moduleId);
            return;
        }

        // Runs before the request so a new day starts its show count from the reset value.
        resetShowCountIfNewDay(moduleId);

        initAdUnitMap();

        // Overwritten on every request; a result whose unit ID is not in unitIdToModule is filed
        // under the most recently requested module.
        this.virtualModuleId = moduleId;

        AppLogger.error(logTag, "loadAd() 开始加载广告虚拟id =  " + moduleId);

        EventTracker.track("admob_interstitial_ad_loading_" + moduleId);

        // This also stores the current time as the last request time, so the one-hour window
        // restarts on every loadAd.
        clearCacheIfExpired(PreApp.getAppContext());


        // moduleId must be a decimal integer string, since the request below parses it with
        // Integer.valueOf; the entry stays until an adListener callback clears the set.
        loadingModules.add(moduleId);

        // 拉取广告数据
        com.cs.bd.a.a_2.a(new com.cs.bd.a.k.a_2.a_3(PreApp.getAppContext(),
                Integer.valueOf(moduleId), AdUnitConfig.getInstance().getChannel(),
                Integer.valueOf(AdUnitConfig.getInstance().getChannelId()), null, adListener)
                .a(AdUnitConfig.getInstance().getChannel())
                .a(true)
                .b(true)
                .a(1)
                .e(false)
                // 设置需要过滤那些单项广告
                .a(adFilter)
                .a(Integer.valueOf(InstallUtils.getInstallDays()))
                .a());
    }


    /**
     * Fills the four fixed entries only when the map is empty; keys are compared with the unit ID
     * an ad returns from getAdUnitId.
     */
    private void initAdUnitMap() {
        if (unitIdToModule == null) {
            unitIdToModule = new HashMap<>();
        }
        if (unitIdToModule.size() < 1) {
            unitIdToModule.put("ADMOB_INTERSTITIAL_UNIT_ID_1", "8389");
            unitIdToModule.put("ADMOB_INTERSTITIAL_UNIT_ID_2", "8386");
            unitIdToModule.put("ADMOB_INTERSTITIAL_UNIT_ID_3", "8387");
            unitIdToModule.put("ADMOB_INTERSTITIAL_UNIT_ID_4", "8388");
        }
    }


    public void showAdAtEntrance(String moduleId, int entrance) {
        AppLogger.error(logTag, "showAd----entrance=============" + entrance);
        // Only entrances 17, 1 and 28 show an ad; any other value is ignored.
        if (entrance == 17 ||
                entrance == 1 ||
                entrance == 28
        ) {
            showAd(moduleId);
        }
    }


    public void showAd(String moduleId) {

        if (PurchaseStore.isVip()) {
            AppLogger.error(logTag, "showAdmobAd() 是vip不显示广告 ");
            return;
        }

        // Shows only an ad already loaded for this module; nothing is requested when it is
        // missing.
        InterstitialAd ad = interstitialAds.get(moduleId);
        if (ad != null && ad.isLoaded()) {
            ad.show();

            recordShowCount(moduleId);
            recordShowTime(moduleId);

            EventTracker.track("admob_interstitial_ad_show_" + moduleId);

            com.cs.bd.a.g.a.d adInfo = adInfos.get(moduleId);
            com.cs.bd.a.l.a.b adData = adDataByModule.get(moduleId);
            // Reporting needs both the info and data stored for this module on load.
            if (adInfo != null && adData != null)
                // 模块展示统计
                com.cs.bd.a.a_2.b(PreApp.getAppContext(), adInfo, adData, null);
        }
    }

    public boolean isAdLoaded(String moduleId) {
        InterstitialAd ad = interstitialAds.get(moduleId);
        if (ad == null) return false;

        return ad.isLoaded();
    }

    public boolean isAdLoading(String moduleId) {
        // loadingModules is checked first, so a module counts as loading as soon as loadAd adds
        // it.
        if (loadingModules.contains(moduleId)) return true;
        InterstitialAd ad = interstitialAds.get(moduleId);
        if (ad == null) return false;
        return ad.isLoading();
    }

    public void clearCacheIfExpired(Context context) {

        AppLogger.error(logTag, "System.currentTimeMillis()============" + System.currentTimeMillis());
        AppLogger.error(logTag, "PreferencesController.getPreferencesLong============" + PreferenceHelper.getLong("ad_last_open_time_mopub"));
        // Example: a last request 90 minutes ago gives 5,400,000 ms, above the 3,600,000 ms limit,
        // so the cache is cleared; 30 minutes keeps it.
        long intervalTime = System.currentTimeMillis() - PreferenceHelper.getLong("ad_last_open_time_mopub");
        AppLogger.error(logTag, "intervalTime==========" + intervalTime);

        if (intervalTime > 60 * 60 * 1000) {

            AppLogger.error(logTag, "超过60分钟，清空缓存");

            com.cs.bd.a.a_2.a(context, true);

            com.cs.bd.a.a_2.a(context, false, new com.cs.bd.a.e.a.a_2());

        } else {
            AppLogger.error(logTag, "没超过60分钟，不需要清空缓存");
        }

        // Updated whether or not the cache was cleared.
        PreferenceHelper.put("ad_last_open_time_mopub", System.currentTimeMillis());
    }


    private void recordShowCount(String moduleId) {
        // -1 means reset or never stored; example: -1 becomes 0 then 1, so the first show of a day
        // stores 1, while a stored 2 becomes 3.
        int count = getShowCount(moduleId);
        if (count == -1) {
            count++;
        }
        count++; // 在原有基础上进行累加

        PreferenceHelper.put("ad_abtest_show_time" + moduleId, count);
    }

    /**
     * 广告展示次数清零
     */
    private void resetShowCount(String moduleId) {
        PreferenceHelper.put("ad_abtest_show_time" + moduleId, -1);
    }

    private int getShowCount(String moduleId) {
        // Returns -1 when no count has been stored for this module.
        return PreferenceHelper.getInt("ad_abtest_show_time" + moduleId, -1);
    }


    /**
     * 如果是最后一次记录时间不是今天则重置showCount
     */
    private void resetShowCountIfNewDay(String moduleId) {
        try {
            // A timestamp of 0 means no show was recorded and resets at once; otherwise the dates
            // are compared as yyyy-MM-dd strings in the device's default time zone.
            long latestFinishTime = getShowTime(moduleId);
            if (latestFinishTime == 0) {
                resetShowCount(moduleId);
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String dateString = format.format(new Date(latestFinishTime));
            String nowDateString = format.format(new Date(System.currentTimeMillis()));
            // Example: a last show at 23:50 and a load at 00:10 the next day give different
            // strings, so the count resets.
            if (!dateString.equals(nowDateString)) {
                //说明不是同一天
                resetShowCount(moduleId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 记录最后一次展示的时间
    private void recordShowTime(String moduleId) {
        PreferenceHelper.put("ad_abtest_show_timestamp" + moduleId, System.currentTimeMillis());
    }

    private long getShowTime(String moduleId) {
        return PreferenceHelper.getLong("ad_abtest_show_timestamp" + moduleId);
    }

    //////////////////////////////////////////////////////////////

    private d.e_2 adListener = new d.e_2() {

        @Override
        public void a(Object object) {
            AppLogger.error(logTag, "广告onAdShowed");
        }

        @Override
        public void a(int errorCode) {
            //广告拉取失败
            AppLogger.error(logTag, "广告onAdFail=================" + errorCode);
            // Clears every module, not only the failed one, so any module can be requested again.
            loadingModules.clear();
        }

        @Override
        public void b(Object object) {
            AppLogger.error(logTag, "广告onAdClicked  > " + object);

            if (object instanceof InterstitialAd) {
                InterstitialAd ad = (InterstitialAd) object;
                String adUnitId = ad.getAdUnitId();

                // Maps the clicked ad's unit ID back to its module, falling back to the last
                // requested module.
                String moduleId = unitIdToModule.get(adUnitId);
                if (TextUtils.isEmpty(moduleId)) {
                    // 获取的id为空时使用虚拟的模块ID
                    moduleId = virtualModuleId;
                }

                AppLogger.error(logTag, "广告22 onAdClicked  > " + ad.getAdUnitId() + " 虚拟： " + moduleId);

                EventTracker.track("admob_interstitial_ad_click_" + moduleId);

                // 统计模块的点击
                com.cs.bd.a.g.a.d adInfo = adInfos.get(moduleId);
                com.cs.bd.a.l.a.b adData = adDataByModule.get(moduleId);
                if (adInfo != null && adData != null)
                    com.cs.bd.a.a_2.a(PreApp.getAppContext(), adInfo, adData, null);
            }
        }

        @Override
        public void a(b adBean) {
            AppLogger.error(logTag, "广告onAdImageFinish 》 ");
            // Cleared before the null check, so even an empty result ends the loading state for
            // all modules.
            loadingModules.clear();

            if (adBean == null) return;

            // Only results where adBean.b() returns 2 are stored; any other value is dropped.
            if (adBean.b() == 2) {
                com.cs.bd.a.l.a.a_2 adDataList = adBean.d();
                com.cs.bd.a.g.a.d mAdInfoBean = adBean.h();

                AppLogger.error(logTag, mAdInfoBean.b() + " , " + mAdInfoBean.c() + " , " + mAdInfoBean.m());

                // 只取第一个广告内容
                if (adDataList != null) {
                    // Only the first item is used; the list is expected to hold at least one
                    // entry.
                    com.cs.bd.a.l.a.b e = (com.cs.bd.a.l.a.b) adDataList.a().get(0);

                    Object obj = e.a();

                    if (obj instanceof InterstitialAd) {
                        InterstitialAd ad = (InterstitialAd) obj;

                        String moduleId = unitIdToModule.get(ad.getAdUnitId());
                        if (TextUtils.isEmpty(moduleId)) {
                            // 获取的id为空时使用虚拟的模块ID
                            moduleId = virtualModuleId;
                        }

                        // Replaces any earlier ad for the same module, so showAd always uses the
                        // newest one.
                        interstitialAds.put(moduleId, ad);
                        EventTracker.track("admob_interstitial_ad_success_" + moduleId);

                        // 统计广告的的模块ID，虚拟的
                        adInfos.put(moduleId, mAdInfoBean);
                        adDataByModule.put(moduleId, e);
                        AppLogger.error(logTag, "加载完成 mAdmobInterstitialAd 》 " + "getAdUnitId()  " + ad.getAdUnitId() + " ,mVirtualModuleId =  " + moduleId);
                    }

                }

            }
        }

        @Override
        public void a(boolean success, b adBean) {
            AppLogger.error(logTag, "广告onAdInfoFinish");
            // Only a failed result clears loading state here; a successful one relies on the
            // result callback above.
            if (!success) {
                loadingModules.clear();
            }

        }

        @Override
        public void c(Object object) {
            AppLogger.error(logTag, "广告onAdClosed");
        }
    };

    // 过滤 插屏广告
    private d.a_2 adFilter = new d.a_2() {
        @Override
        public boolean a(com.cs.bd.a.g.a.d adInfo) {
            // Rejects every entry while the user is VIP and accepts all of them otherwise.
            return !PurchaseStore.isVip();
        }
    };
    //////////////////////////////////////////////////////////////
}
