/*
 * Shows the result page for a photo analysis. onCreate reads a serialized post and an image path
 * from the intent, builds the views and binds clicks, then onResume decides what is visible. VIP
 * users, or users with a free chance, get loadResult, which sends the post through HttpManager;
 * resultCallback shows a loading dialog, and showResult turns the report's six category scores
 * into rows for GradientAdapter. Other users see the unlock guide, and an ad banner once onRestart
 * has offered a reward-ad dialog. Failures go to ErrorDialog, whose retryCallback reloads or
 * returns to the main launcher, and a back press may first show a one-time rating dialog.
 */
package com.zalnevo.predictor.ethnicityanalyzer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.state.ad.InterstitialAdManager;
import com.zalnevo.predictor.ads.AdDialog;
import com.zalnevo.predictor.ads.AdManager;
import com.zalnevo.predictor.activity.AppActivity;
import com.zalnevo.predictor.activity.PreMainLauncher;
import com.zalnevo.predictor.beans.ethnicitybean.EthnicityPost;
import com.zalnevo.predictor.beans.ethnicitybean.EthnicityReportDTO;
import com.zalnevo.predictor.beans.ethnicitybean.EthnicityResult;
import com.zalnevo.predictor.beans.ethnicitybean.GradientBean;
import com.zalnevo.predictor.ethnicityanalyzer.api.EthnicityReportRequest;
import com.zalnevo.predictor.httpcontrol.client.ErrorDialog;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpManager;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.old.LoadingDialogHelper;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.trialvoucher.ActionCallback;
import com.zalnevo.predictor.trialvoucher.PromptDialogs;
import com.zalnevo.predictor.trialvoucher.TrialVoucherManager;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;
import com.zalnevo.predictor.svip.SvipNavigator;
import com.zalnevo.predictor.util.ContextUtils;
import com.zalnevo.predictor.util.FileDownloader;
import com.zalnevo.predictor.util.ScreenShotUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Class 种族预测结果页
 */
public class EthnicityAnalyzerResultActivity extends AppActivity implements View.OnClickListener {

    /**
     * Holds this instance so the anonymous listeners below can pass it to dialogs and helpers; it
     * is set in initViews, before any callback can run.
     */
    private Activity activity;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleView;


    /**
     * Second view captured by the share screenshot, after the view with id he.
     */
    private View shareView;

    private CircleImageView avatarView;
    private RecyclerView recyclerView;
    private RelativeLayout adBanner;

    private TextView unlockButton;
    private ImageView guideImage;
    private GradientAdapter adapter;

    /**
     * Read from the "ethnicity_path" extra and loaded into the round avatar by Glide.
     */
    private String imagePath;
    /**
     * Request body, sent again unchanged on every loadResult call, including retries.
     */
    private EthnicityPost ethnicityPost;

    /**
     * Set once the rating dialog has been shown; after that onResume leaves the page untouched and
     * a back press goes straight to the main launcher.
     */
    private boolean exitDialogShown = false;

    /**
     * AdManager.hasFreeChance() uses up the one-time chance when it reads it, so a chance this
     * page has seen is kept here for its later checks.
     */
    private boolean freeChance = false;

    /**
     * Once the cached value is true it is returned without asking AdManager again, so the page
     * stays unlocked on every later onResume; while it is false, each call asks again.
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
        // Non-VIP users are sent to the subscription screen at once; the value 16 passed here is
        // also passed by the unlock button and the ad events.
        if (!PurchaseStore.isVip()) {
            SvipNavigator.showSvipInsideActivity(this,
                    16);
        }
        setContentView(R.layout.dv);
        // readIntent must run before initViews, which hands imagePath to Glide for the avatar.
        readIntent();
        initViews();
        bindClickListeners();
    }

    public void initViews() {
        this.activity = this;
        backButton = (ImageView) findViewById(R.id.h1);
        shareButton = (ImageView) findViewById(R.id.h2);
        // Stays hidden until showResult receives a non-null result.
        shareButton.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.h3);
        titleView.setText(getResources().getString(R.string.bt));

        recyclerView = (RecyclerView) findViewById(R.id.j7);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list; showResult supplies the rows through updateBeans.
        adapter = new GradientAdapter(this, new ArrayList<GradientBean>());
        recyclerView.setAdapter(adapter);

        avatarView = (CircleImageView) findViewById(R.id.h_);
        Glide.with(this).load(imagePath).into(avatarView);

        unlockButton = (TextView) findViewById(R.id.gz);
        guideImage = (ImageView) findViewById(R.id.h8);
        adBanner = (RelativeLayout) findViewById(R.id.kz);
        closeButton = (ImageView) findViewById(R.id.h9);
        shareView = findViewById(R.id.hb);
    }

    public void readIntent() {
        Intent intent = getIntent();
        ethnicityPost = (EthnicityPost) intent.getSerializableExtra("ethnicity_post");
        imagePath = intent.getStringExtra("ethnicity_path");
    }

    public void bindClickListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        unlockButton.setOnClickListener(this);
        adBanner.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids: h1 is back, h2 share, gz unlock and kz the ad banner.
        switch (view.getId()) {
            case R.id.h1:
                onBackPressed();
                break;
            case R.id.h2:
                // Captures the header view and shareView into one bitmap, saves it with
                // FileDownloader and reports success or failure in a toast.
                List<View> headView = new ArrayList<>();
                View headerView = findViewById(R.id.he);
                headView.add(headerView);
                headView.add(shareView);
                ScreenShotUtil screenShot = new ScreenShotUtil();
                Bitmap longBitmap = screenShot.captureViews(headView);
                boolean result = FileDownloader.saveBitmapAndScan(activity, longBitmap);
                if (result == true) {
                    Toast.makeText(activity, getResources().getString(R.string.ch), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.cd), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.gz:
                // The unlock button records a click event and reopens the subscription screen with
                // the same value 16.
                EventTracker.trackEvent("dh_ea_click_result");
                SvipNavigator.showSvipInsideActivity(this,
                        16);
                break;
            case R.id.kz:
                // The banner asks AdManager to show the ad, or load it if none is ready.
                AdManager.getInstance().showOrLoadAd(activity, false);
                EventTracker.trackEvent("ad_result_click_btn",
                        String.valueOf(16), "");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped once the rating dialog has appeared, so returning from it neither reloads the
        // result nor changes what is shown.
        if (!exitDialogShown) {
            // VIP or a free chance unlocks the page: the result is requested, and the guide,
            // unlock button and banner are hidden; the share button stays hidden until showResult
            // reveals it.
            if (PurchaseStore.isVip() ||
                    hasFreeChance()) {
                loadResult();
                unlockButton.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                guideImage.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                adBanner.setVisibility(View.GONE);
                EventTracker.trackEvent("dh_ea_enter_result");
            } else {
                unlockButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                guideImage.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.GONE);
                EventTracker.trackEvent("dh_ea_enter_result_guide");

                // The banner needs a loaded ad, the flag that onRestart stores after offering the
                // reward dialog, and no AdDialog on screen; on a first visit the flag is false, so
                // the banner stays hidden.
                if (AdManager.getInstance().isAdReady() &&
                        PreferenceHelper.getBoolean("ad_first_enter_ethnicity_analyzer",
                                false)
                        && !AdDialog.getInstance().isShowing()) {
                    adBanner.setVisibility(View.VISIBLE);
                    EventTracker.trackEvent("ad_result_show_btn",
                            String.valueOf(16),
                            "");
                } else {
                    adBanner.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This block runs only while the stored flag is false; the flag is written only after the
        // dialog is shown, so if no ad was ready or the user is VIP, the offer is tried again on
        // the next restart.
        if (!PreferenceHelper.getBoolean("ad_first_enter_ethnicity_analyzer",
                false)) {
            adBanner.setVisibility(View.GONE);
            if (AdManager.getInstance().isAdReady() &&
                    !PurchaseStore.isVip()) {
                AppLogger.error("EthnicityAnalyzerResultActivity", "有缓存视频，展示激励视频弹窗");

                AdDialog.getInstance().show(activity,
                        16,
                        rewardListener);
                PreferenceHelper.putBoolean("ad_first_enter_ethnicity_analyzer",
                        true);

            }
        }
    }

    public void loadResult() {
        // Without a network no request is made, and ErrorDialog offers a retry through
        // retryCallback; otherwise each call builds a new request that reports to resultCallback.
        if (!ContextUtils.isNetworkConnected()) {
            EventTracker.trackEvent("dh_ea_no_net_dialog");
            ErrorDialog.getInstance().show(activity,
                    retryCallback, getResources().getString(R.string.bs));
        } else {
            EthnicityReportRequest request = new EthnicityReportRequest(
                    resultCallback,
                    this);
            request.setBody(ethnicityPost);
            HttpManager.getInstance(this).request(request);
        }
    }

    /**
     * Skip hides the banner; watch asks AdManager to show or load the ad, using the application
     * context instead of this activity.
     */
    private AdDialog.AdDialogListener rewardListener = new AdDialog.AdDialogListener() {
        @Override
        public void onSkip() {
            adBanner.setVisibility(View.GONE);
        }

        @Override
        public void onWatch() {
            AdManager.getInstance().showOrLoadAd(PreApp
                    .getAppContext(), false);
        }
    };

    /**
     * onStart opens the loading dialog, and both onNext and onError dismiss it, so the loading
     * dialog closes whatever the outcome; onCompleted does nothing.
     */
    private HttpCallback<EthnicityResult> resultCallback = new HttpCallback<EthnicityResult>() {

        @Override
        public void onStart() {
            AppLogger.debug("EthnicityAnalyzerResultActivity", "开始种族预测");
            LoadingDialogHelper.getInstance().show(activity,
                    getResources().getString(R.string.bu));
        }

        @Override
        public void onNext(EthnicityResult r) {
            // Only the status code "SUCCESS" shows the result; any other code is tracked as event
            // data and leads to the same ErrorDialog as a missing network.
            if (r.getStatus_result().getStatus_code().equals("SUCCESS")) {
                AppLogger.debug("EthnicityAnalyzerResultActivity", "种族预测成功");
                showResult(r);
                EventTracker.trackEvent("dh_ea_get_result_success");
            } else {
                AppLogger.error("EthnicityAnalyzerResultActivity", "种族预测失败");
                EventTracker.trackEvent("dh_ea_get_result_fail",
                        r.getStatus_result().getStatus_code());
                EventTracker.trackEvent("dh_ea_no_net_dialog");
                ErrorDialog.getInstance().show(activity,
                        retryCallback,
                        getResources().getString(R.string.bs));
            }
            LoadingDialogHelper.getInstance().dismiss();
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // On a transport or parse error the loading dialog closes before the error dialog
            // opens.
            AppLogger.error("EthnicityAnalyzerResultActivity",
                    "种族预测失败：" + e.toString());
            LoadingDialogHelper.getInstance().dismiss();
            EventTracker.trackEvent("dh_ea_get_result_fail",
                    e.toString());
            EventTracker.trackEvent("dh_ea_no_net_dialog");
            ErrorDialog.getInstance().show(activity,
                    retryCallback,
                    getResources().getString(R.string.bs));
        }
    };

    /**
     * Retry reruns loadResult with the same post; cancel opens the main launcher and closes this
     * page.
     */
    private ErrorDialog.DialogListener retryCallback = new ErrorDialog.DialogListener() {
        @Override
        public void onRetry() {
            loadResult();
        }

        @Override
        public void onCancel2() {
            PreMainLauncher.launchPreMain(activity);
            finish();
        }
    };

    /**
     * Builds one GradientBean per category, each using a single color for score, start and end, so
     * every bar has a flat fill; the beans are then sorted and handed to the adapter. A null
     * result does nothing, and an exception such as a null report is caught and printed, leaving
     * the rows as they were.
     */
    public void showResult(EthnicityResult result) {
        try {
            AppLogger.debug("EthnicityAnalyzerResultActivity",
                    "refreshLayout " + result);
            if (result == null) {
                return;
            }
            shareButton.setVisibility(View.VISIBLE);
            EthnicityReportDTO ethnicityReport = result.getEthnicity_report();

            ArrayList<GradientBean> beans = new ArrayList<>();

            GradientBean caucasianBean = new GradientBean();
            Resources resources = getResources();
            caucasianBean.setName(resources.getString(R.string.bl));
            caucasianBean.setScore(ethnicityReport.getCaucasian_score());
            caucasianBean.setScoreColor(resources.getColor(R.color.c3));
            caucasianBean.setStartColor(resources.getColor(R.color.c3));
            caucasianBean.setEndColor(resources.getColor(R.color.c3));
            beans.add(caucasianBean);

            GradientBean asianBean = new GradientBean();
            asianBean.setName(resources.getString(R.string.bj));
            asianBean.setScore(ethnicityReport.getAsian_score());
            asianBean.setScoreColor(resources.getColor(R.color.c1));
            asianBean.setStartColor(resources.getColor(R.color.c1));
            asianBean.setEndColor(resources.getColor(R.color.c1));
            beans.add(asianBean);

            GradientBean blackBean = new GradientBean();
            blackBean.setName(resources.getString(R.string.bk));
            blackBean.setScore(ethnicityReport.getBlack_score());
            blackBean.setScoreColor(resources.getColor(R.color.c2));
            blackBean.setStartColor(resources.getColor(R.color.c2));
            blackBean.setEndColor(resources.getColor(R.color.c2));
            beans.add(blackBean);

            GradientBean middleBean = new GradientBean();
            middleBean.setName(resources.getString(R.string.bn));
            middleBean.setScore(ethnicityReport.getMiddle_eastern_or_north_african());
            middleBean.setScoreColor(resources.getColor(R.color.c5));
            middleBean.setStartColor(resources.getColor(R.color.c5));
            middleBean.setEndColor(resources.getColor(R.color.c5));
            beans.add(middleBean);


            GradientBean hispanicBean = new GradientBean();
            hispanicBean.setName(resources.getString(R.string.bm));
            hispanicBean.setScore(ethnicityReport.getHispanic_or_latino_score());
            hispanicBean.setScoreColor(resources.getColor(R.color.c4));
            hispanicBean.setStartColor(resources.getColor(R.color.c4));
            hispanicBean.setEndColor(resources.getColor(R.color.c4));
            beans.add(hispanicBean);

            GradientBean otherBean = new GradientBean();
            otherBean.setName(resources.getString(R.string.bo));
            otherBean.setScore(ethnicityReport.getOther_score());
            otherBean.setScoreColor(resources.getColor(R.color.c6));
            otherBean.setStartColor(resources.getColor(R.color.c6));
            otherBean.setEndColor(resources.getColor(R.color.c6));
            beans.add(otherBean);

            AppLogger.debug("EthnicityAnalyzerResultActivity", adapter + " >  " +
                    beans);

            // Rows are ordered by GradientBean's own comparison, not by the build order above.
            Collections.sort(beans);
            adapter.updateBeans(beans);
            EventTracker.trackEvent("dh_ea_show_result");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ImageView closeButton;

    @Override
    public void onBackPressed() {
        // The first back press, when TrialVoucherManager wants a rating, goes to exitWithAd; after
        // that, or when no rating is wanted, it opens the main launcher and shows interstitial
        // "8387".
        if (!exitDialogShown && TrialVoucherManager.shouldShowBaseRating()) {
            exitWithAd();
        } else {
            PreMainLauncher.launchPreMain(this);
            InterstitialAdManager.getInstance().showAd("8387");
        }
    }

    /**
     * exitDialogShown is set before the dialog opens, so the dialog appears at most once per page
     * instance. Confirming opens the main launcher and the interstitial; cancelling leaves the
     * user on this page; if the condition no longer holds, the page just finishes.
     */
    public void exitWithAd() {
        if (!exitDialogShown && TrialVoucherManager.shouldShowBaseRating()) {
            exitDialogShown = true;
            PromptDialogs.getInstance().showRatingDialog(this, new ActionCallback() {
                @Override
                public void onConfirm(Object o) {
                    PreMainLauncher.launchPreMain(activity);
                    InterstitialAdManager.getInstance().showAd("8387");
                }

                @Override
                public void onCancel(Object o) {
                }
            });
        } else {
            finish();
        }
    }

}
