/*
 * Loads a banner ad into a given container for non-VIP users. loadAd tracks the start and clears
 * the ad cache when more than 45 minutes have passed since the previous load. It then submits the
 * request built when the loader was created. Results arrive at adListener; a MoPubView result is
 * stored and showAd adds it to the container. The stored adData and adItem are later passed to
 * library calls when the ad is shown or clicked.
 */
package com.zalnevo.predictor.ads.mopub;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.cs.bd.a.d.b;
import com.cs.bd.a.i.d;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.analytics.AdUnitConfig;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;
import com.zalnevo.predictor.util.InstallUtils;

import java.util.List;

public class MoPubAdLoader {

    private RelativeLayout container;

    private MoPubView mopubView;

    private com.cs.bd.a.g.a.d adData;
    private com.cs.bd.a.l.a.b adItem;

    private static final String TAG = "a";

    /**
     * Kept as a string and parsed back to an int when adRequest is built.
     */
    private String adPosId = String.valueOf( 8280 );

    public MoPubAdLoader(RelativeLayout container){
        this.container = container;

    }

    /**
     * Must stay above adRequest and adFilter must stay above it too, because field initializers
     * run in textual order and adRequest captures both.
     */
    private d.e_2 adListener = new d.e_2() {
        @Override
        public void a( boolean success, b info ) {
            AppLogger.debug( TAG, "MoPubView广告onAdInfoFinish" );
        }

        @Override
        public void a( b info ) {
            AppLogger.debug( TAG, "MoPubView广告onAdImageFinish 》 " );

            // A null result is ignored before the load-success event is tracked.
            if( info == null )
                return;

            //广告加载成功上报
            EventTracker.trackEvent("main_mopub_ad_load_success");

            // Handling continues only when info.b() returns 2. adData is saved here for the later
            // show and click reports.
            if (info.b() == 2) {

                com.cs.bd.a.l.a.a_2 adGroup = info.d();
                adData = info.h();

                if ( adGroup != null ){

                    List<com.cs.bd.a.l.a.b> items = adGroup.a();
                    // Only the first item is used; the list is expected to hold at least one.
                    adItem = items.get( 0 );
                    Object adView = adItem.a();

                    if( adView instanceof MoPubInterstitial ){
                        //插屏广告
                    }
                    else if( adView instanceof MoPubView ){

                        mopubView = (MoPubView) adView;

                        //banner 图标广告
                        showAd();
                    }

                }


            }
        }

        @Override
        public void a( int errorCode ) {
            AppLogger.error( TAG, "MoPubView广告onAdFail=================" + errorCode );
        }

        @Override
        public void a( Object ad ) {
            AppLogger.debug( TAG, "MoPubView广告onAdShowed" );
        }

        @Override
        public void b( Object ad ) {
            AppLogger.debug( TAG, "MoPubView广告onAdClicked" );

            EventTracker.trackEvent("main_mopub_ad_click");
            // Reports the click with the adData and adItem saved when the ad loaded.
            com.cs.bd.a.a_2.a( PreApp.getAppContext(), adData, adItem, null );

        }

        @Override
        public void c( Object ad ) {
            AppLogger.debug( TAG, "MoPubView广告onAdClosed" );
        }
    };


    /**
     * Returning false for VIP users excludes them from ad requests.
     */
    private d.a_2 adFilter = new d.a_2() {
        //广告过滤条件
        @Override
        public boolean a( com.cs.bd.a.g.a.d data ) {

            //过滤VIP用户
            return !PurchaseStore.isVip();
        }
    };

    /**
     * Built once per loader, so the channel, version code and install days are read when the
     * loader is constructed, not on each load.
     */
    private com.cs.bd.a.k.a_2.a_3 adRequest = new com.cs.bd.a.k.a_2.a_3(PreApp.getAppContext() ,
            Integer.valueOf( adPosId ).intValue(),
            AdUnitConfig.getInstance().getChannel(),
            Integer.valueOf( AdUnitConfig.getInstance().getVersionCode() ),
            null,
            adListener )
            .a( AdUnitConfig.getInstance().getChannel() ) // 渠道号
            .a( true )
            .b( true )
            .a( 1 )
            .e( false )
            .a( adFilter )
            .a( Integer.valueOf( InstallUtils.getInstallDays() ) );

    /**
     * The VIP check comes before any tracking, so VIP users generate no load events.
     */
    public void loadAd(){

        if (PurchaseStore.isVip()){

            AppLogger.debug( TAG, "loadMopubAd() 是vip不加载广告 " );
            return;
        }

        AppLogger.debug( TAG, "loadMopubAd() 开始加载广告 " );

        ///移动广告上报
        EventTracker.trackEvent("main_mopub_ad_start_load");

        //清除缓存判断
        clearCacheIfExpired( PreApp.getAppContext() );

        //加载广告，异步广告
        com.cs.bd.a.a_2.a( adRequest.a() );

    }

    private void showAd(){

        // Checked again at display time, since VIP status is read fresh here rather than at load
        // time.
        if (PurchaseStore.isVip()){

            AppLogger.debug( TAG, "processShowAdResult() 是vip不显示广告 " );
            return;
        }

        container.addView( mopubView );
        container.setVisibility( View.VISIBLE );

        //移动广告上报
        EventTracker.trackEvent("main_mopub_ad_show");
        com.cs.bd.a.a_2.b( PreApp.getAppContext() , adData, adItem, null);
    }

    /**
     * Worked example: if the last saved time was 50 minutes ago, the interval is 3,000,000 ms,
     * which exceeds 2,700,000 ms, so the cache is cleared; at 30 minutes (1,800,000 ms) it is
     * kept.
     */
    public void clearCacheIfExpired( Context context ) {

        AppLogger.debug(TAG, "System.currentTimeMillis()============" + System.currentTimeMillis());
        AppLogger.debug(TAG, "PreferencesController.getPreferencesLong============" + PreferenceHelper.getLong("ad_last_open_time_mopub"));

        long intervalTime = System.currentTimeMillis() - PreferenceHelper.getLong("ad_last_open_time_mopub");

        AppLogger.debug(TAG, "intervalTime==========" + intervalTime);
        if (intervalTime > 2700 * 1000L) { //45min
            AppLogger.debug( TAG, "超过45分钟，清空缓存" );
            // After clearing, the same registration call used in AdInitHelper.initAds is repeated.
            com.cs.bd.a.a_2.a( context, true );
            com.cs.bd.a.a_2.a( context, false, new com.cs.bd.a.e.a.a_2() );
        } else
            AppLogger.debug( TAG, "没超过45分钟，不需要清空缓存" );
        // The timestamp is updated on every call, so the interval measures time since the previous
        // load, not since the last clear.
        PreferenceHelper.putValue("ad_last_open_time_mopub", System.currentTimeMillis());
    }

}
