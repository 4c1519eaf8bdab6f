/*
 * Singleton that manages a rewarded video ad through adLoader, which the constructor configures
 * with placement 8259, the ad unit and source ids from AdUnitConfig, adFilter and the install-day
 * count. requestAd starts a load; videoListener stores a successful result in the static adInfo
 * and tracks load, show, click and failure events. showOrLoadAd shows the stored ad, or else
 * starts a load that can show it once it arrives. VIP users get neither loads nor shows. It also
 * keeps two preference flags: a one-time chance, and a day chance that runs out 24 hours after
 * ad_day_start_time.
 */
package com.zalnevo.predictor.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.analytics.AdUnitConfig;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;
import com.zalnevo.predictor.util.InstallUtils;

import org.greenrobot.eventbus.EventBus;

public class AdManager {
    private static AdManager instance;
    /**
     * Static, so the last loaded result survives across instances; isAdReady and showOrLoadAd both
     * read it.
     */
    private static com.cs.bd.a.d.b adInfo;
    /**
     * Set by requestAd. When true, the next successful load calls showOrLoadAd once and then
     * resets it.
     */
    private boolean showWhenLoaded = false;
    private com.cs.bd.a.d.a_2 rewardedAd;
    private com.cs.bd.a.g.a.d adRequest;
    private com.cs.bd.a.l.a.b adExtra;
    private String placementId = String.valueOf(8259);
    /**
     * When true, a successful load posts AdResultEvent(true). Failures post AdResultEvent(false)
     * whatever this holds.
     */
    private boolean notifyOnLoad = false;
    private com.cs.bd.a.k.a_2.a_3 adLoader;

    /**
     * synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Java runs field initializers before the constructor body, so videoListener and adFilter,
     * declared further down, are already set when they are passed here.
     */
    public AdManager() {
        adLoader = new com.cs.bd.a.k.a_2.a_3(PreApp.getAppContext(),
                Integer.valueOf(placementId),
                AdUnitConfig.getInstance().getAdUnitId(),
                Integer.valueOf(AdUnitConfig.getInstance().getAdSourceId()), null, videoListener)
                .a(AdUnitConfig.getInstance().getAdUnitId())
                .a(1)
                .e(false)
                // 设置请求过滤器
                .a(adFilter)
                // 设置安装天数
                .a(Integer.valueOf(InstallUtils.getInstallDays()));
    }

    private com.cs.bd.a.i.d.f_2 videoListener = new com.cs.bd.a.i.d.f_2() {

        @Override
        public void d(Object adObject) {
            AppLogger.error("AdManger", "onVideoPlayFinish");
            PreferenceHelper.putBoolean("ad_one_chance", true);
            com.cs.bd.a.a_2.a(PreApp.getAppContext(), true);
            com.cs.bd.a.a_2.a(PreApp.getAppContext(), false,
                    new com.cs.bd.a.e.a.a_2());
        }

        @Override
        public void a(boolean isRefresh, com.cs.bd.a.d.b adInfoResult) {
            EventTracker.trackEvent("ad_load_success","1", null);
            AppLogger.error("AdManger", "onAdInfoFinish");
            adInfo = adInfoResult;
            if(showWhenLoaded){
                showOrLoadAd(PreApp.getAppContext(), false);
                showWhenLoaded = false;
            }
            if(notifyOnLoad){
                EventBus.getDefault().post(new AdResultEvent(true));

            }
            try{
                if (adInfo != null) {
                    if (adInfo.c() != null) {
                        rewardedAd = (com.cs.bd.a.d.a_2) adInfo.c().get(0);
                    }
                    adRequest = adInfo.h();
                    com.cs.bd.a.l.a.a_2 dataWrapper = adInfo.d();
                    if (dataWrapper != null) {
                        adExtra = (com.cs.bd.a.l.a.b) dataWrapper.a().get(0);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }


        }

        @Override
        public void a(com.cs.bd.a.d.b adInfo) {
            AppLogger.error("AdManger", "onAdImageFinish");

        }

        @Override
        public void a(int errorCode) {
            EventTracker.trackEvent("ad_load_fail","1", String.valueOf(errorCode));

            AppLogger.error("AdManger", "onAdFail=================" + errorCode);
            EventBus.getDefault().post(new AdResultEvent(false));
        }

        @Override
        public void a(Object adObject) {
            AppLogger.error("AdManger", "onAdShowed");

            EventTracker.trackEvent("ad_video_show","1", null);
            com.cs.bd.a.a_2.b(PreApp.getAppContext(),
                    adRequest, adExtra, null);
        }

        @Override
        public void b(Object adObject) {
            AppLogger.error("AdManger", "onAdClicked");

            EventTracker.trackEvent("ad_video_click","1", null);

            com.cs.bd.a.a_2.a(PreApp.getAppContext(),
                    rewardedAd, null, null, false);

            com.cs.bd.a.a_2.a(PreApp.getAppContext(),
                    adRequest, adExtra, null);
        }

        @Override
        public void c(Object adObject) {
            AppLogger.error("AdManger", "onAdClosed");
            if (adObject instanceof RewardedVideoAd) {
                RewardedVideoAd rewardvideoAd = ((RewardedVideoAd) adObject);
                // 销毁广告播放器
                rewardvideoAd.destroy(PreApp.getAppContext());
            }
            requestAd(PreApp.getAppContext(), false, false);
        }
    };

    /**
     * Both flags are stored even when the load itself is skipped for VIP users, so they apply to
     * whichever load result arrives next.
     */
    public void requestAd(Context context, boolean isLoadAfterClose, boolean notifyOnLoad) {
        EventTracker.trackEvent("ad_start_load","1",null);
        showWhenLoaded = isLoadAfterClose;
        this.notifyOnLoad = notifyOnLoad;
        AppLogger.error("AdManger", "confirmShowAd()===" + isVideoSwitchOn());
        if (isVideoSwitchOn() && !PurchaseStore.isVip()) {
            //清除过期Cache
            clearStaleCache(context);
            com.cs.bd.a.a_2.a(adLoader.a());
        }
    }

    /**
     * Returns true only for non-VIP users, so purchase status is checked again when the request is
     * made and not only when requestAd is called.
     */
    private com.cs.bd.a.i.d.a_2 adFilter = new com.cs.bd.a.i.d.a_2() {
        @Override
        public boolean a(com.cs.bd.a.g.a.d request) {
            return !PurchaseStore.isVip();
        }
    };

    // 已加载则展示广告，否则加载广告
    public void showOrLoadAd(Context context, boolean isShowAfterLoaded) {
        AppLogger.error("AdManger", String.valueOf(adInfo == null));
        AppLogger.error("AdManger", String.valueOf(com.cs.bd.a.a_2.a(adInfo)));
        AppLogger.error("AdManger", String.valueOf(isVideoSwitchOn()));
        AppLogger.error("AdManger", String.valueOf(PurchaseStore.isVip()));
        // The show branch clears notifyOnLoad. The load branch passes notifyOnLoad = true, so the
        // caller receives an AdResultEvent when the load finishes.
        if (adInfo != null && com.cs.bd.a.a_2.a(adInfo) && isVideoSwitchOn() && !PurchaseStore.isVip()) {
            // 展示激励视频广告
            com.cs.bd.a.a_2.a(context, adInfo);
            AppLogger.error("AdManger", "showRewardedAd");

            notifyOnLoad = false;

        } else if((adInfo==null || !com.cs.bd.a.a_2.a(adInfo)) && isVideoSwitchOn() && !PurchaseStore.isVip()){

            requestAd(context, isShowAfterLoaded, true);
            AppLogger.error("AdManger", "loadAd");
        }

    }

    /**
     * Every path returns true whatever ad_video_switch holds, so checks of this method never stop
     * a load or a show.
     */
    public boolean isVideoSwitchOn(){
        String adSwitch = PreferenceHelper.getString("ad_video_switch");
        if(!TextUtils.isEmpty(adSwitch) && adSwitch.equals("1")){
            return true;
        }else if(!TextUtils.isEmpty(adSwitch) && adSwitch.equals("0")){
            return true;
        }else if(TextUtils.isEmpty(adSwitch)){
            return true;
        }
        return true;
    }

    public boolean isAdReady(){
        return adInfo != null && com.cs.bd.a.a_2.a(adInfo) && isVideoSwitchOn() && !PurchaseStore.isVip();
    }

    /**
     * Reading consumes ad_one_chance: a first call after it was set returns true, and a second
     * call returns true only if the day chance is still valid.
     */
    public boolean hasFreeChance(){
        boolean freeChance = PreferenceHelper.getBoolean("ad_one_chance",false);
        PreferenceHelper.putBoolean("ad_one_chance",false);

        return freeChance || isDayChanceValid();
    }

    /**
     * The day chance stays valid until 86,400,000 ms after ad_day_start_time; after that the flag
     * is cleared for good. For example, a check 90,000,000 ms after the start returns false. A
     * start time of 0 never expires.
     */
    public boolean isDayChanceValid() {
        boolean freeChance = PreferenceHelper.getBoolean("ad_day_chance",false);
        if (freeChance) {
            long intervalTime = System.currentTimeMillis() - PreferenceHelper.getLong("ad_day_start_time").longValue();
            AppLogger.error("AdManger", "intervalTime==========" + intervalTime);
            if (intervalTime > 24 * 60 * 60 * 1000 && PreferenceHelper.getLong("ad_day_start_time").longValue() != 0) {//超过一天,取消资格
                AppLogger.error("AdManger", "超过一天，取消资格");
                PreferenceHelper.putBoolean("ad_day_chance", false);
                return false;
            } else {
                AppLogger.error("AdManger", "没超过一天，继续试用");
                return true;
            }
        }
        return false;
    }

    /**
     * When more than 3,600,000 ms (one hour) have passed since ad_last_open_time, it makes the
     * same two calls as the video-finish callback. The timestamp is refreshed on every call, so
     * the hour is measured from the previous request.
     */
    public void clearStaleCache(Context context){

        AppLogger.error("AdManger", "System.currentTimeMillis()============" + System.currentTimeMillis());
        AppLogger.error("AdManger", "PreferencesController.getPreferencesLong============" + PreferenceHelper.getLong("ad_last_open_time"));
        long intervalTime = System.currentTimeMillis() - PreferenceHelper.getLong("ad_last_open_time").longValue();
        AppLogger.error("AdManger", "intervalTime==========" + intervalTime);
        if (intervalTime > 60 * 60 * 1000) {//超过一小时
            AppLogger.error("AdManger", "超过一小时，清空缓存");

            com.cs.bd.a.a_2.a(context, true);
            com.cs.bd.a.a_2.a(context, false, new com.cs.bd.a.e.a.a_2());
        } else {
            AppLogger.error("AdManger", "没超过一小时，不需要清空缓存");
        }

        PreferenceHelper.putLong("ad_last_open_time", System.currentTimeMillis());
    }

}
