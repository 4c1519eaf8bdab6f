/*
 * Shows a face scan result passed in the "face_scan_result" intent extra as a vertical list inside
 * a scroll view. The list is visible only to VIP users or while AdManager reports a free chance;
 * otherwise a lock icon and an SVIP link are shown, and onCreate opens the SVIP screen once.
 * Returning from that screen goes through onRestart, which logs the return and, the first time,
 * offers a rewarded video dialog when an ad is ready; onResume then decides the final visibility
 * and whether the ad bar shows. Back press offers a rating dialog once before going to the main
 * screen.
 */
package com.zalnevo.predictor.facescan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.activity.BaseActivity;
import com.zalnevo.predictor.activity.PreMainLauncher;
import com.zalnevo.predictor.ads.AdDialog;
import com.zalnevo.predictor.ads.AdManager;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.beans.facescan.FaceScanResult;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.trialvoucher.ActionCallback;
import com.zalnevo.predictor.trialvoucher.PromptDialogs;
import com.zalnevo.predictor.trialvoucher.TrialVoucherManager;
import com.zalnevo.predictor.svip.SvipNavigator;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;

public class PreFaceScanResultActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = PreFaceScanResultActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private FaceScanAdapter adapter;
    private ImageView backView;
    private TextView titleView;
    private ImageView iconView;
    private TextView svipTV;
    private NestedScrollView scrollView;
    private RelativeLayout adLL;

    private FaceScanResult result;
    /**
     * Set when onCreate opened the SVIP screen, so the first onRestart logs the return from it
     * only once.
     */
    private boolean svipPrompted = false;
    /**
     * Keeps the rating dialog to one showing per activity instance; once set, back press goes
     * straight to the main screen.
     */
    private boolean showedPrompt = false;

    /**
     * AdManager.hasFreeChance() uses up the one-time chance when it reads it, so a chance this
     * page has seen is kept here for its later checks.
     */
    private boolean freeChance = false;

    /**
     * While freeChance is false, each call asks AdManager again; after one true answer it stays
     * true and AdManager is not asked again.
     */
    private boolean hasFreeChance() {
        if (!freeChance) {
            freeChance = AdManager.getInstance().hasFreeChance();
        }
        return freeChance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opens the SVIP screen before the content view is set for users who are neither VIP nor
        // holding a free chance; this hasFreeChance call may already use up and cache the chance.
        if (!PurchaseStore.isVip() && !hasFreeChance()) {
            SvipNavigator.showSvipInsideActivity(this, 26);
            svipPrompted = true;
        }

        setContentView(R.layout.b1);

        // Order matters: loadResult creates the adapter and initViews finds the views, and
        // setupRecycler and bindClicks need both.
        loadResult();
        initViews();
        setupRecycler();
        bindClicks();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppLogger.debug(TAG, "onRestart() ");

        if (!PurchaseStore.isVip() && !PurchaseStore.isVip() && svipPrompted) {
            EventTracker.trackEvent("dh_face_scan_enter_guide");
            svipPrompted = false;
        }

        // 判断是否是第一次进入
        if (!PreferenceHelper.getBoolean("ad_first_enter_face_scan", false)) {
            // The ad bar stays hidden until the first-entry flag is set; the flag is set only when
            // the reward dialog is actually shown, so if no ad is ready the dialog is tried again
            // on later restarts.
            adLL.setVisibility(View.GONE);
            // 有缓存
            if (AdManager.getInstance().isAdReady() && !PurchaseStore.isVip()
                    && !hasFreeChance()) {
                AppLogger.error(TAG, "有缓存视频，展示激励视频弹窗");
                AdDialog.getInstance().show(this, 26, rewardListener);
                PreferenceHelper.putBoolean("ad_first_enter_face_scan", true);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.debug(TAG, "onStart() ");

        // Shows content for VIP only; onResume runs right after and also lets a free chance show
        // it, so its choice is the one the user sees.
        if (PurchaseStore.isVip()) {
            scrollView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
            svipTV.setVisibility(View.GONE);

            EventTracker.trackEvent("dh_face_scan_enter_result");
        } else {
            scrollView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            svipTV.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        AppLogger.debug(TAG, "onResume() ");

        // A VIP or a free chance reveals the result and hides the lock, link and ad bar.
        if (PurchaseStore.isVip() || hasFreeChance()) {
            scrollView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
            svipTV.setVisibility(View.GONE);
            adLL.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            svipTV.setVisibility(View.VISIBLE);

            //广告条显示
            adLL.setVisibility(View.VISIBLE);
            // The ad bar shows only when an ad is ready, the first-entry reward dialog has been
            // shown before, and that dialog is not on screen now.
            if (!AdManager.getInstance().isAdReady()
                    || !PreferenceHelper.getBoolean("ad_first_enter_face_scan", false)) {
                // 没有视频
                adLL.setVisibility(View.GONE);
            } else if (!AdDialog.getInstance().isShowing()) {
                adLL.setVisibility(View.VISIBLE);
                EventTracker.trackEvent("ad_result_show_btn", String.valueOf(26), "");
            } else {
                adLL.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.h1) {
            onBackPressed();
        }
        else if (id == R.id.ia) {
            EventTracker.trackEvent("dh_face_scan_click_check");
            SvipNavigator.showSvipInsideActivity(this, 26);
        }
        //点击广告
        else if (v.getId() == R.id.kz) {
            AdManager.getInstance().showOrLoadAd(this, false);
            EventTracker.trackEvent("ad_result_click_btn", String.valueOf(26), "");
        }
    }

    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.id);
        scrollView = (NestedScrollView) findViewById(R.id.ic);
        backView = (ImageView) findViewById(R.id.h1);
        titleView = (TextView) findViewById(R.id.h3);
        titleView.setText(getResources().getString(R.string.ct));
        iconView = (ImageView) findViewById(R.id.i9);
        svipTV = (TextView) findViewById(R.id.ia);

        adLL = findViewById(R.id.kz);
        adLL.setOnClickListener(this);
    }

    /**
     * The intent must carry a FaceScanResult under "face_scan_result"; a missing extra makes
     * result null and getFace_scan_infos throws.
     */
    public void loadResult() {
        result = (FaceScanResult) getIntent().getSerializableExtra("face_scan_result");

        adapter = new FaceScanAdapter(this, result.getFace_scan_infos());
    }

    public void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Nested scrolling is off so the outer NestedScrollView alone handles scrolling of the
        // list.
        recyclerView.setNestedScrollingEnabled(false);
    }

    public void bindClicks() {
        backView.setOnClickListener(this);
        svipTV.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // After the rating prompt has been shown once, back press always goes to the main screen
        // and finishes.
        if (showedPrompt) {
            PreMainLauncher.launchPreMain(this);
            finish();
        } else {
            // When a rating is due the first back press shows the rating dialog instead of
            // leaving; confirming it opens the main screen, and the next back press takes the
            // branch above.
            if (TrialVoucherManager.shouldShowBaseRating()
                    && !showedPrompt) {
                showExitAd();
            } else {
                PreMainLauncher.launchPreMain(this);
                finish();
            }
        }
    }

    public void showExitAd() {
        // From onBackPressed both conditions always hold here; the finish branch runs only when
        // this method is called at another time.
        if (!showedPrompt && TrialVoucherManager.shouldShowBaseRating()) {
            showedPrompt = true;
            PromptDialogs.getInstance().showRatingDialog(this, new ActionCallback() {
                @Override
                public void onConfirm(Object data) {
                    PreMainLauncher.launchPreMain(PreFaceScanResultActivity.this);
                }

                @Override
                public void onCancel(Object data) {

                }
            });
        } else {
            finish();
        }
    }

    /**
     * 激励视频
     */
    private AdDialog.AdDialogListener rewardListener = new AdDialog.AdDialogListener() {

        @Override
        public void onSkip() {
            // Skipping the video hides the ad bar for the current showing.
            adLL.setVisibility(View.GONE);
        }

        @Override
        public void onWatch() {
            // Uses the application context, so the ad does not keep a reference to this activity.
            AdManager.getInstance().showOrLoadAd(PreApp.getAppContext(), false);
        }
    };
}
