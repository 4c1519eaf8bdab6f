/*
 * Reacts to the system close-system-dialogs broadcast; only the "homekey" reason does any work,
 * and the other reasons just log. On a short Home press, while subscribe_show_page_first is still
 * false, it reports how long the user stayed since subscribe_show_page_time as one of five
 * buckets. If ads and the home video are enabled and ad_home_dialog_show is unset, it also starts
 * loading the home video and brings PreMainA back to the front. The flags it writes
 * (ad_click_home, subscribe_page_click_home) are read by PreMainA.onCreate and onResume.
 */
package com.zalnevo.predictor.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.ads.AdHomeManager;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.analytics.AdUnitConfig;
import com.zalnevo.predictor.analytics.EventTracker;

public class HomeWatcherReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLogger.debug("HomeReceiver","onReceive: action: " + action);
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");
            if (reason != null) {
                if (reason.equals("homekey")) {
                    // 表示按了home键,程序到了后台
                    AppLogger.debug("HomeReceiver","短按Home键");

                    if(!PreferenceHelper.getBoolean("subscribe_show_page_first",false)) {//首次启动订阅页后，点击短按Home键，上传统计
                        AppLogger.debug("HomeReceiver","第一次启动订阅页后短按Home键，上传统计");
                        // The elapsed milliseconds go through String to Double and are then
                        // divided by 1000. For example, a difference of 2500 ms gives 2.5 s, which
                        // falls in bucket "2".
                        Double stayTime = Double.valueOf(String.valueOf(System.currentTimeMillis() - PreferenceHelper.getLong("subscribe_show_page_time").longValue())) / 1000;

                        // ab becomes "1" once ad_video_switch holds any non-empty value, and stays
                        // "0" otherwise; it is sent as the third argument of every stay-time
                        // event.
                        String ab = "0";
                        String adAb = PreferenceHelper.getString("ad_video_switch");
                        if(!TextUtils.isEmpty(adAb)){
                            AppLogger.error("HomeReceiver","基础服务后台已经请求到数据=============ServerConfig.KEY_AD_AB========" + adAb);
                            ab = "1";
                        }else{
                            AppLogger.error("HomeReceiver","基础服务后台还没有请求到数据");

                        }


                        AppLogger.error("HomeReceiver","在订阅页停留时间=====" + stayTime + "秒");

                        // The buckets are [0,1] → "1", (1,3] → "2", (3,5] → "3", (5,7] → "4" and
                        // above 7 → "5". A negative time, from a clock moved backwards, matches no
                        // branch, so no event is sent.
                        if(stayTime >= 0 && stayTime <= 1){
                            AppLogger.error("HomeReceiver","在订阅页停留时间=====0-1s");
                            EventTracker.trackEvent("subscribe_page_keep_time","1",ab);

                        }else if(stayTime > 1 && stayTime <= 3){
                            AppLogger.error("HomeReceiver","在订阅页停留时间=====1-3s");
                            EventTracker.trackEvent("subscribe_page_keep_time","2",ab);

                        }else if(stayTime > 3 && stayTime <= 5){
                            AppLogger.error("HomeReceiver","在订阅页停留时间=====3-5s");
                            EventTracker.trackEvent("subscribe_page_keep_time","3",ab);

                        }else if(stayTime > 5 && stayTime <= 7){
                            AppLogger.error("HomeReceiver","在订阅页停留时间=====5-7s");
                            EventTracker.trackEvent("subscribe_page_keep_time","4",ab);

                        }else if(stayTime > 7 ){
                            AppLogger.error("HomeReceiver","在订阅页停留时间=====超过7s");
                            EventTracker.trackEvent("subscribe_page_keep_time","5",ab);

                        }
                        // All three conditions must hold; once ad_home_dialog_show is true, a Home
                        // press no longer brings the app back.
                        if(AdUnitConfig.getInstance().isAdEnabled()
                                && AdHomeManager.getInstance().isVideoAdEnabled()
                                && !PreferenceHelper.getBoolean("ad_home_dialog_show",false)) {
                            // PreMainA.onCreate sees ad_click_home, clears it, and skips its
                            // subscription-page logic for this launch; PreMainA.onDestroy also
                            // clears it.
                            PreferenceHelper.putBoolean("ad_click_home", true);
                            // The home video starts loading now, so the dialog PreMainA opens
                            // can offer it.
                            AdHomeManager.getInstance().loadAd();
                            Intent homeIntent = new Intent(PreApp.getAppContext(), PreMainA.class);
                            // NEW_TASK is needed because the start comes from the application
                            // context rather than an activity. CLEAR_TOP together with SINGLE_TOP
                            // reuses an existing PreMainA at the top of the task instead of
                            // creating a second one.
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            PendingIntent pendingIntent = PendingIntent.getActivity(PreApp.getAppContext(), 0, homeIntent, 0);

                            try {
                                // These flags are written before send() so they are already in
                                // place when PreMainA resumes. There, subscribe_page_click_home
                                // makes onResume open AdHomeDialog once.
                                PreferenceHelper.putBoolean("subscribe_page_click_home", true);
                                PreferenceHelper.putBoolean("subscribe_dialog_new_user", false);
                                pendingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                // If the PendingIntent was cancelled, the flags written above stay
                                // set, so the dialog can still appear on the next resume of
                                // PreMainA.
                                e.printStackTrace();
                            }
                        }
                    }

                } else if (reason.equals("recentapps")) {
                    // 表示长按home键,显示最近使用的程序列表
                    AppLogger.debug("HomeReceiver","长按Home键 或者 activity切换键");

                } else if (reason.equals("lock")) {
                    // 锁屏
                    AppLogger.debug("HomeReceiver","锁屏");
                } else if (reason.equals("assist")) {
                    // samsung 长按Home键
                    AppLogger.debug("HomeReceiver","samsung 长按Home键");

                }
            }
        }
    }
}
