/*
 * Shows a full-screen splash that ends on an EmptyHolder event from EventBus or on a countdown,
 * whichever comes first, then opens PreMainA and finishes. The countdown is 9000 ms on first
 * startup, 8000 ms otherwise, and 500 ms when the interstitial manager already reports key "8386"
 * loaded. The event is subscribed to only on first startup, so only then can it end the splash
 * early. Each path cancels the shared timeout task before goToMain, and onDestroy unregisters and
 * removes it.
 */
package com.zalnevo.predictor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.placeholder.EmptyHolder;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.state.ad.InterstitialAdManager;
import com.zalnevo.predictor.analytics.AdUnitConfig;
import com.zalnevo.predictor.analytics.EventTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开屏页：等待买量回调或倒计时结束后进入主页面
 */
public class PreSplashActivity extends AppCompatActivity {

    private static final String TAG = "PreSplashActivity";
    private Activity activity;
    /**
     * Kept as one instance so that removeCallbacks can find and cancel exactly the posted
     * countdown.
     */
    private SplashTimeoutTask timeoutTask = new SplashTimeoutTask();

    //计时
    private long startTime;
    private long endTime;
    private HomeWatcherReceiver homeWatcher = null;
    private int delayMillis;  //开屏广告的倒计时
    /**
     * Created on the thread that builds the activity, so every posted runnable, including the
     * countdown, runs on the main thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //过去状态栏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.e3);
        activity = this;
        AppLogger.e(TAG, "计时开始 ");

        // The default of true makes a missing preference count as a first startup; this activity
        // only reads the flag and never sets it.
        if (!PreferenceHelper.getBoolean("is_first_startup", true)) {
            //非第一次启动  开屏广告时间为8秒
            delayMillis = 8000;

            if (InterstitialAdManager.getInstance().isAdLoaded("8386")){
                //8386 的开屏已经 准备好 ，直接延迟500毫秒 展示开屏
                delayMillis = 500;
            }

        }else {
            delayMillis = 9000;
            // Registering only here means later startups never receive the buy callback and always
            // end by the countdown.
            EventBus.getDefault().register(this);

            // Posted 8000 ms after start, one second before the 9000 ms first-start countdown;
            // onDestroy does not remove this runnable.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                   InterstitialAdManager.getInstance().loadAd("8389");
                }
            },8000);

        }

        // Requested on both branches, after the "8386" loaded check, so a load started here cannot
        // shorten this countdown.
        InterstitialAdManager.getInstance().loadAd("8386");

        // Taken after the ad requests; the event handler measures its elapsed time from this
        // moment.
        startTime = System.currentTimeMillis();

        //倒计时 ： 第一次打开是9秒 ， 非第一次 是8秒
        handler.postDelayed(timeoutTask , delayMillis);


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check is needed because the subscription exists only on first startup.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if(handler != null)
            handler.removeCallbacks(timeoutTask);
    }

    /**
     * 该界面禁用返回键
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes back on key-up, so the user cannot leave the splash this way before it ends.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Runs when the countdown ends, on the main thread through the handler.
     */
    private class SplashTimeoutTask implements Runnable{

        @Override
        public void run() {
            // Re-read when the countdown fires rather than cached from onCreate.
            boolean isFirstStartup = PreferenceHelper.getBoolean("is_first_startup", true);
            AppLogger.e(TAG, "倒计时结束 isFirstStartup = " + isFirstStartup);

            // On first startup, reaching the timeout means no buy callback was accepted in time,
            // so the user is recorded as not a buy user.
            if (isFirstStartup){
                //不是买量
                PreferenceHelper.putBoolean("is_splash_user_buy" , false);

                EventTracker.logEvent("dh_splash_buy_channel_failure9");
            }
            // The task is already running, so this removes only a duplicate posting of it.
            handler.removeCallbacks(this);
            //进入主界面
            goToMain();

        }
    }

    /**
     * 买量回调 监听
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EmptyHolder messageEvent) {

        // Together with startTime, this gives the elapsed time used to pick the reporting bucket.
        endTime = System.currentTimeMillis();
        // Whole seconds, truncated: 4900 ms gives 4 and lands in the 3-5 bucket; 8999 ms gives 8.
        // From nine seconds on the callback is too late, and the countdown is left to end the
        // splash.
        long interval = (endTime - startTime) / 1000;
        if (interval >= 9) return;
        // Cancel the countdown, so the timeout path can't also call goToMain.
        handler.removeCallbacks(timeoutTask);
        // Read from AdUnitConfig when the event arrives; the EmptyHolder carries no data that is
        // used here.
        boolean isUserBuy = AdUnitConfig.getInstance().isUserBuy();
        String channel = AdUnitConfig.getInstance().getChannel();
        AppLogger.d(TAG , "买量回调 isUserBuy = " + isUserBuy + "  , 用户渠道 = " + channel);
        AppLogger.d(TAG , "买量回调 = > 执行： " + (endTime - startTime) + "毫秒");

        // Logged for every callback that arrives within nine seconds, whether or not the user is a
        // buy user.
        EventTracker.logEvent("dh_splash_buy_type");

        if (isUserBuy){
            PreferenceHelper.putBoolean("is_splash_user_buy" , true);
            EventTracker.logEvent("dh_splash_buy_channel_success");

            // Truncated seconds choose the bucket: 2999 ms gives 2 and logs "_3", 6500 ms gives 6
            // and logs "_7".
            if (interval < 3){
                AppLogger.d(TAG , "0-3秒 ");
                //3秒以内买量
                EventTracker.logEvent("dh_splash_buy_channel_failure_3");
            }else if (interval < 5){
                AppLogger.d(TAG , "3-5秒 ");
                //3-5秒以内买量
                EventTracker.logEvent("dh_splash_buy_channel_failure_5");
            }else if (interval < 7){
                AppLogger.d(TAG , "5-7秒 ");
                //5-7秒以内买量
                EventTracker.logEvent("dh_splash_buy_channel_failure_7");
            }else if (interval < 9){
                //7-9秒以内买量
                AppLogger.d(TAG , "7-9秒 ");
                EventTracker.logEvent("dh_splash_buy_channel_failure_9");
            }
        }else {
            //不是买量
            PreferenceHelper.putBoolean("is_splash_user_buy" , false);

            // Logged without any timing bucket.
            EventTracker.logEvent("dh_splash_buy_channel_failure");
        }

        //进入主界面
        goToMain();

    }

    /**
     * Finishing after the launch removes the splash from the back stack, so back from the next
     * screen does not return here.
     */
    private void goToMain() {
        PreMainLauncher.launchPreMain(this);
        finish();
    }
}
