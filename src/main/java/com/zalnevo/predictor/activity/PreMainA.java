/*
 * Main screen: a two-page ViewPager (home, then features) switched by bottom tab icons, plus a
 * settings entry. onCreate first decides whether to open the subscription page, using preference
 * flags set here and by HomeWatcherReceiver. It then builds fragments, views and tabs in that
 * order, starts billing, and shows or preloads interstitials from the second startup on. It
 * listens on EventBus for SubscribeFlag and ToggleState events, hands purchase results to the
 * billing helper, and exits only on two Back presses within two seconds, possibly launching
 * ExistAdActivity on the way out.
 */
package com.zalnevo.predictor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.state.ToggleState;
import com.zalnevo.predictor.state.ad.InterstitialAdManager;
import com.zalnevo.predictor.ads.AdHomeDialog;
import com.zalnevo.predictor.ads.AdHomeManager;
import com.zalnevo.predictor.features.FeaturesFragment;
import com.zalnevo.predictor.features.HomeFragment;
import com.zalnevo.predictor.features.HomePagerAdapter;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.old.image.ImageFiles;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.setting.SetUpA;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.svip.SvipNavigator;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;
import com.zalnevo.predictor.svip.subscription.SubscribeFlag;
import com.zalnevo.predictor.svip.subscription.SubscriptionManager;
import com.zalnevo.predictor.trialvoucher.TrialVoucherManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreMainA extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PreMainA";

    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private HomePagerAdapter pagerAdapter;

    private ImageView featureIcon;
    private TextView featureLabel;
    private ImageView toolsIcon;
    private TextView toolsLabel;
    private ImageView settingsIcon;

    private Activity activityRef;
    private long lastBackPressTime;

    private HomeFragment homeFragment;
    private FeaturesFragment featureFragment;

    /**
     * Set when onCreate opened the subscription page. The next onRestart, on returning from that
     * page, reports dh_show_from_subscribe once and resets it.
     */
    private boolean fromSubscribe = false;

    /**
     * List order fixes the page indexes, 0 = home and 1 = features, which onClick relies on.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.be);

        // The registration is paired with the unregister in onDestroy, so the bus stops holding
        // this activity once it is destroyed.
        EventBus.getDefault().register(this);
        activityRef = this;

        EventTracker.trackEvent("dh_main_enter",String.valueOf(PurchaseStore.isVip()));
        EventTracker.trackEvent("dh_main_trialvoucher_count", String.valueOf(TrialVoucherManager.getReceiveCount()));

        // The branches are checked in order. A return via Home press only consumes its flag. A
        // first launch (subscribe_new_user defaults to true) marks the new-user state, stores both
        // entry times and opens the subscription page. Any other non-VIP launch opens the page
        // every time while svip_show_days is empty, and otherwise only when SvipNavigator reports
        // it is due.
        if (PreferenceHelper.getBoolean("ad_click_home", false)) {//短按Home键
            PreferenceHelper.putBoolean("ad_click_home", false);
        } else if (PreferenceHelper.getBoolean("subscribe_new_user", true)) {//针对用户第一次打开APP的新手引导操作逻辑
            PreferenceHelper.putBoolean("subscribe_dialog_new_user", true);
            PreferenceHelper.putBoolean("subscribe_new_user", false);
            PreferenceHelper.putLong("subscribe_new_user_enter_time", Long.valueOf(System.currentTimeMillis()));
            PreferenceHelper.putLong("subscribe_last_home_enter_time", Long.valueOf(System.currentTimeMillis()));
            SvipNavigator.showSvipActivity(this, 1);
            fromSubscribe = true;
        } else if (!PurchaseStore.isVip()) {
            String showDayConfig = PreferenceHelper.getString("svip_show_days");
            if(showDayConfig.equals("") || showDayConfig.length() <= 0){
                SvipNavigator.showSvipActivity(this, 1);
                fromSubscribe = true;
            }else {
                fromSubscribe = SvipNavigator.showSvipIfDue(this, 1);//显示订阅页
            }
        }

        // The order matters: initFragments reads fragmentManager, and it must fill fragments
        // before initViews hands that list to the pager adapter.
        fragmentManager = getSupportFragmentManager();

        initFragments();
        initViews();
        initTabs();


        SubscriptionManager.getInstance().initBilling(this);

        if(PreferenceHelper.getBoolean("is_splash_user_buy",false)){
            AppLogger.debug("PreSplashActivity","显示购买用户主页");
        }else{
            AppLogger.debug("PreSplashActivity","显示自然用户主页");
        }

        // is_first_startup defaults to true and is set to false only at the end of onCreate, so
        // both ad steps start from the second creation. "8386" is shown only if it has already
        // loaded, while "8389" is preloaded for the exit path in onKeyUp.
        if(!PreferenceHelper.getBoolean("is_first_startup",true)) {
            if (InterstitialAdManager.getInstance().isAdLoaded("8386")) {
                InterstitialAdManager.getInstance().showAdAtEntrance("8386", 28);
            }

        }
        if(!PreferenceHelper.getBoolean("is_first_startup",true)) {
            InterstitialAdManager.getInstance().loadAd("8389");
        }
        PreferenceHelper.putBoolean("is_first_startup",false);
    }

    private void initFragments() {
        // After a recreation, the FragmentManager already holds the restored fragments. Reusing
        // them and reattaching this activity avoids adding a second copy; new instances are
        // created only for types that were not restored.
        List<Fragment> existingFragments = fragmentManager.getFragments();
        if (existingFragments != null) {
            for (Fragment existingFragment : existingFragments) {
                if (existingFragment != null) {
                    if (existingFragment instanceof HomeFragment) {
                        homeFragment = (HomeFragment) existingFragment;
                        homeFragment.setActivity(this);
                    } else if(existingFragment instanceof FeaturesFragment) {
                        featureFragment = (FeaturesFragment) existingFragment;
                        featureFragment.setActivity(this);
                    }
                }
            }
        }

        if(homeFragment == null) {
            homeFragment = new HomeFragment();
            homeFragment.setActivity(this);
        }

        if(featureFragment == null) {
            featureFragment = new FeaturesFragment();
            featureFragment.setActivity(this);
        }

        // The pager holds the home page (tools tab) and then the features page (features tab).
        fragments.add(homeFragment);
        fragments.add(featureFragment);
    }

    private void initViews() {
        featureIcon = (ImageView) findViewById(R.id.sc);
        featureLabel = (TextView) findViewById(R.id.sd);
        toolsIcon = (ImageView) findViewById(R.id.s_);
        toolsLabel = (TextView) findViewById(R.id.sb);
        settingsIcon = (ImageView) findViewById(R.id.sa);
        featureIcon.setOnClickListener(this);
        featureLabel.setOnClickListener(this);
        toolsIcon.setOnClickListener(this);
        toolsLabel.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.se);
        pagerAdapter = new HomePagerAdapter(this.fragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionPositionOffset) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
    }

    private void initTabs() {
        if(!PreferenceHelper.getBoolean("tab_features_red", false)) {
            initPlainTabs();
        } else {
            initRedTabs();
        }
    }

    private void initPlainTabs() {
    }

    private void initRedTabs() {
    }

    @Override
    public void onClick(View view) {
        // The icon and label of each tab share a case: the feature tab selects page 1 and the
        // tools tab selects page 0.
        switch (view.getId()) {
            case R.id.sc:
            case R.id.sd:
                viewPager.setCurrentItem(1);
                break;
            case R.id.s_:
            case R.id.sb:
                viewPager.setCurrentItem(0);
                break;
            case R.id.sa:
                startActivity(new Intent(this, SetUpA.class));
                break;
            default:
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(fromSubscribe) {
            EventTracker.trackEvent("dh_show_from_subscribe");
            fromSubscribe = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is one-shot: the flag is cleared before the dialog is shown, so each qualifying
        // Home press opens AdHomeDialog at most once, and only while the home video ad is enabled.
        if (PreferenceHelper.getBoolean("subscribe_page_click_home", false) && AdHomeManager.getInstance().isVideoAdEnabled()) {
            PreferenceHelper.putBoolean("subscribe_page_click_home", false);
            AdHomeDialog.getInstance().show(PreMainA.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing ad_click_home here keeps a later launch from skipping the subscription-page
        // checks in onCreate.
        PreferenceHelper.putBoolean("ad_click_home", false);
        PreferenceHelper.clear();

        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AdHomeDialog.getInstance().dismiss();

        SubscriptionManager.getInstance().release();

        ImageFiles.clearAgedImages();
    }

    /**
     * Handled on the main thread because it changes fragment views. A disabled flag hides the VIP
     * content; an enabled one shows it and hides the home banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubscribeFlag subscribeFlag) {

        if (!subscribeFlag.getEnabled()) {
            hideVipHome();
        } else {
            showVipHome();
            if(homeFragment != null) {
                homeFragment.hideBanner();
            }
        }
    }

    /**
     * The open AdHomeDialog refreshes its buttons only for an enabled ToggleState, and only while
     * it is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ToggleState toggleState) {
        if (toggleState.isEnabled() && AdHomeDialog.getInstance().isShowing()) {
            AdHomeDialog.getInstance().updateButtons();
        }
    }

    /**
     * homeFragment is assigned in initFragments, so this and hideVipHome depend on onCreate having
     * run first.
     */
    public void showVipHome() {
        homeFragment.showVipContent();
    }

    public void hideVipHome() {
        homeFragment.hideVipContent();
    }

    /**
     * Back first closes the home popup if one is visible; that press does not count toward
     * exiting. Otherwise, a first press, or one more than 2000 ms after the last, shows a toast
     * and records the time, and a second press within 2000 ms finishes. For example, presses at
     * 10000 and 11500 ms (gap 1500) exit, while a second press at 13000 ms (gap 3000) only shows
     * the toast again and restarts the window.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        AppLogger.debug(TAG, "onKeyUp " + lastBackPressTime + " , >  " + (System.currentTimeMillis() - lastBackPressTime));

        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(homeFragment.isPopupVisible()) {
                homeFragment.hidePopup();
                return true;
            }
        } else {
            // Only back counts toward the double-press exit; other keys get the default handling.
            return super.onKeyUp(keyCode, event);
        }

        // 处理再次退出的标记位操作
        if (lastBackPressTime != 0 && (System.currentTimeMillis() - lastBackPressTime) < 2000) {
            // 完成关闭操作
            if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                AppLogger.debug(TAG, "弹出对话框 ");
                // The exit interstitial screen is launched only for non-VIP users and only when
                // "8389" has already loaded; otherwise the activity just finishes.
                if (!PurchaseStore.isVip() && InterstitialAdManager.getInstance().isAdLoaded("8389")) {
                    ExistAdActivity.launch(activityRef);
                }
                finish();
                return true;
            }

            return super.onKeyUp(keyCode, event);
        } else {
            // 弹出Toast提示
            AppLogger.debug(TAG, "再按一次退出 ");
            Toast.makeText(activityRef, getResources().getString(R.string.l8), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
        // Until the billing helper exists, results are dropped here and are not passed to super
        // either.
        if (SubscriptionManager.getInstance().iabHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!SubscriptionManager.getInstance().iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            AppLogger.debug(TAG, "onActivityResult handled by IABUtil.");
        }
    }
}
