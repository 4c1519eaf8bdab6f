package com.zalnevo.predictor.ads;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.a.d.b;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.state.ToggleState;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.analytics.AdUnitConfig;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;
import com.zalnevo.predictor.util.InstallUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Loads and keeps the rewarded video for ad position 8390 and shows it on request. cachedAd is
 * static, so it is shared across instances.
 */
public class AdHomeManager {

    private static AdHomeManager instance;
    private com.cs.bd.a.d.a_2 cachedVideoAd;
    private com.cs.bd.a.g.a.d cachedAdInfo;
    private com.cs.bd.a.l.a.b cachedAdItem;

    private static b cachedAd;

    private String adPosId = String.valueOf(8390);

    public static synchronized AdHomeManager getInstance() {
        if (instance == null) {
            instance = new AdHomeManager();
        }
        return instance;
    }

    private com.cs.bd.a.i.d.f_2 adListener = new com.cs.bd.a.i.d.f_2() {
        @Override
        public void d(Object rewardedVideoAd) {
            AppLogger.error("AdHomeManager", "onVideoPlayFinish");
            // After a full play, the ad_day_chance flag and its time are saved. onAdClosed below
            // reads the flag to decide whether to request again.
            PreferenceHelper.putValue("ad_day_chance", true);
            PreferenceHelper.putValue("ad_day_start_time", System.currentTimeMillis());
            com.cs.bd.a.a_2.a(PreApp.getAppContext(), true);
        }

        @Override
        public void a(boolean success, b info) {

            //上报广告加载成功
            EventTracker.trackEvent("ad_load_success", "2", null);

            AppLogger.error("AdHomeManager", "onAdInfoFinish");

            // Stored even when info is null, in which case isReady stays false. ToggleState(true)
            // is posted on every info callback, whatever success says.
            cachedAd = info;
            EventBus.getDefault().post(new ToggleState(true));

            // The catch keeps a failed cast or an empty list inside the callback. Fields set
            // before the failure keep their new values.
            try {
                if (cachedAd != null) {
                    if ( cachedAd.c() != null){
                        cachedVideoAd = (com.cs.bd.a.d.a_2) cachedAd.c().get( 0 );
                    }

                    cachedAdInfo = cachedAd.h();

                    com.cs.bd.a.l.a.a_2 adGroup = info.d();

                    if (adGroup != null) {
                        List<com.cs.bd.a.l.a.b> items = adGroup.a();
                        cachedAdItem = items.get(0);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void a(b info) {
            AppLogger.error("AdHomeManager", "onAdImageFinish");
        }

        @Override
        public void a(int err) {

            //广告加载失败上报
            EventTracker.trackEvent("ad_load_fail", "2", String.valueOf(err));

            AppLogger.error("AdHomeManager", "onAdFail=================" + err);

            // A failed load posts AdResultEvent(false). A successful load posts ToggleState
            // instead.
            EventBus.getDefault().post(new AdResultEvent(false));
        }

        @Override
        public void a(Object o) {
            AppLogger.error("AdHomeManager", "onAdShowed");
            EventTracker.trackEvent("ad_video_show", "2", null);
            com.cs.bd.a.a_2.b(PreApp.getAppContext(), cachedAdInfo, cachedAdItem, null);
        }

        @Override
        public void b(Object o) {
            AppLogger.error("AdHomeManager", "onAdClicked");

            EventTracker.trackEvent("ad_video_click", "2", null);
            com.cs.bd.a.a_2.a(PreApp.getAppContext(), cachedVideoAd, null, null, false);
            com.cs.bd.a.a_2.a(PreApp.getAppContext(), cachedAdInfo, cachedAdItem, null);
        }

        @Override
        public void c(Object rewardedVideoAd) {
            AppLogger.error("AdHomeManager", "onAdClosed");

            // Only a RewardedVideoAd is destroyed here; other objects are left as they are.
            if (rewardedVideoAd instanceof RewardedVideoAd) {
                ((RewardedVideoAd) rewardedVideoAd).destroy(PreApp.getAppContext());
            }

            // A new request is made only while ad_day_chance is false, so no request follows once
            // a video has played to the end.
            if (!PreferenceHelper.getBoolean("ad_day_chance", false))
                AdManager.getInstance().requestAd(PreApp.getAppContext(), false, false);
        }
    };

    private com.cs.bd.a.i.d.a_2 adFilter = new com.cs.bd.a.i.d.a_2() {
        @Override
        public boolean a(com.cs.bd.a.g.a.d data) {
            //过滤VIP用户
            return !PurchaseStore.isVip();
        }
    };

    /**
     * adPosId, adListener and adFilter are declared above, so they are already set when this
     * initializer runs.
     */
    private com.cs.bd.a.k.a_2.a_3 adRequest = new com.cs.bd.a.k.a_2.a_3(PreApp.getAppContext(),
            Integer.valueOf(adPosId).intValue(),
            AdUnitConfig.getInstance().getChannel(),
            Integer.valueOf(AdUnitConfig.getInstance().getVersionCode()),
            null,
            adListener)
            .a(AdUnitConfig.getInstance().getChannel())
            //用户渠道号
            .a(1)
            .e(false)
            .a(adFilter)
            .a(Integer.valueOf(InstallUtils.getInstallDays()));

    /**
     * Requests the home video. The result arrives on adListener, which posts ToggleState so an
     * open AdHomeDialog can update its buttons.
     */
    public void loadAd() {
        EventTracker.trackEvent("ad_start_load", "2", null);
        if (isVideoAdEnabled() && !PurchaseStore.isVip()) {
            com.cs.bd.a.a_2.a(adRequest.a());
        }
    }

    /**
     * Every branch returns true, so any stored value, or none, leaves the video enabled.
     */
    public boolean isVideoAdEnabled() {
        String enable = PreferenceHelper.getString("home_video_ad");
        if (!TextUtils.isEmpty(enable) && enable.equals("1"))
            return true;
        if (!TextUtils.isEmpty(enable) && enable.equals("0"))
            return true;
        if (TextUtils.isEmpty(enable))
            return true; //默认true
        return true;
    }

    /**
     * The same four checks guard showRewardedAd, and both read VIP status at call time.
     */
    public boolean isReady() {
        return cachedAd != null && com.cs.bd.a.a_2.a(cachedAd) && isVideoAdEnabled() && !PurchaseStore.isVip();
    }

    public void showRewardedAd(Context context) {

        AppLogger.error("AdHomeManager", String.valueOf(cachedAd == null));
        AppLogger.error("AdHomeManager", String.valueOf(com.cs.bd.a.a_2.a(cachedAd)));
        AppLogger.error("AdHomeManager", String.valueOf(isVideoAdEnabled()));
        AppLogger.error("AdHomeManager", String.valueOf(PurchaseStore.isVip()));

        if (cachedAd != null && com.cs.bd.a.a_2.a(cachedAd) && isVideoAdEnabled() && !PurchaseStore.isVip()) {
            com.cs.bd.a.a_2.a(context, cachedAd);
            AppLogger.error("AdHomeManager", "showRewardedAd");
        }
    }
}
