/*
 * Shows a past-life reading once the user is a VIP or holds a one-time free chance, and otherwise
 * opens the SVIP page first and shows a locked overlay when the user comes back. Once unlocked,
 * onResume sends the bean from the intent to the server. A SUCCESS reply fills four text lines and
 * downloads the composite image. The image then goes through a filter pass and a blend pass before
 * Glide shows it, and each failed pass falls back to its own input bitmap. Error dialogs offer a
 * retry, and the back key may show a rating dialog before returning to the main screen with an
 * interstitial ad.
 */
package com.zalnevo.predictor.pastLife;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.ads.AdDialog;
import com.zalnevo.predictor.ads.AdManager;
import com.zalnevo.predictor.activity.BaseActivity;
import com.zalnevo.predictor.activity.PreMainLauncher;
import com.zalnevo.predictor.beans.pastlifebean.PastLifeBean;
import com.zalnevo.predictor.beans.pastlifebean.PastLifeResult;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.trialvoucher.ActionCallback;
import com.zalnevo.predictor.trialvoucher.PromptDialogs;
import com.zalnevo.predictor.trialvoucher.TrialVoucherManager;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.httpcontrol.client.ErrorDialog;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpManager;
import com.zalnevo.predictor.httpcontrol.client.LoadingDialog;
import com.zalnevo.predictor.pastLife.render.BlendRenderer;
import com.zalnevo.predictor.pastLife.render.FilterRenderer;
import com.zalnevo.predictor.pastLife.render.ImageComposer;
import com.zalnevo.predictor.pastLife.report.PastLifeReportRequest;
import com.zalnevo.predictor.state.ad.InterstitialAdManager;
import com.zalnevo.predictor.svip.SvipNavigator;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;
import com.zalnevo.predictor.util.ActivityStatusBarHelper;
import com.zalnevo.predictor.util.ContextUtils;
import com.zalnevo.predictor.util.FileDownloader;

public class PrePastLifeResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the intent under "pre_life_bean" and attached to every report request, including
     * requests repeated on a later resume.
     */
    private PastLifeBean pastLifeBean;
    private ImageView resultImage;
    private RelativeLayout resultContainer;
    private RelativeLayout adButton;
    private ImageView backButton;
    private TextView lifetimeText;
    private TextView careerText;
    private TextView marriageText;
    private TextView childrenText;
    private RelativeLayout rootLayout;
    private ImageView vipHideImage;
    private TextView guideButton;
    /**
     * Set only when an image has been handed to Glide. Until then, each onResume on an unlocked
     * page starts a new report request.
     */
    private boolean imageShown = false;
    /**
     * Once true, back presses skip the rating dialog and go straight to the main screen.
     */
    private boolean exitAdShown = false;
    /**
     * Remembered so that imageRetryListener can download the same image again without a new report
     * request.
     */
    private String compositeImageUrl = null;
    /**
     * Set in onCreate only when the SVIP page was opened because the page was locked. onRestart
     * reads it once to show the guide overlay and then clears it.
     */
    private boolean needVipGuide = false;

    /**
     * AdManager.hasFreeChance() uses up the one-time chance when it reads it, so a chance this
     * page has seen is kept here for its later checks.
     */
    private boolean freeChance = false;

    /**
     * Asks AdManager only while no chance is held. After one true answer, this method keeps
     * returning true for this page without spending another chance.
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
        ActivityStatusBarHelper.setup(this);
        // The check runs before the layout is set, so the SVIP page is started at once. The result
        // is still built here and stays behind the overlay views until unlocked.
        if (!PurchaseStore.isVip() && !hasFreeChance()) {
            SvipNavigator.showSvipInsideActivity(this, 27);
            needVipGuide = true;
        }

        setContentView(R.layout.dz);

        // Views must be found before listeners are bound, or bindClickListeners would dereference
        // null fields.
        loadIntentData();
        initViews();
        bindClickListeners();

    }

    public void loadIntentData() {
        pastLifeBean = (PastLifeBean) getIntent().getSerializableExtra("pre_life_bean");
    }

    public void initViews() {
        resultImage = findViewById(R.id.v0);
        vipHideImage = findViewById(R.id.ux);
        guideButton = findViewById(R.id.uy);
        resultContainer = findViewById(R.id.v1);
        backButton = findViewById(R.id.uu);
        lifetimeText = findViewById(R.id.uw);
        careerText = findViewById(R.id.v3);
        marriageText = findViewById(R.id.v2);
        childrenText = findViewById(R.id.uz);
        rootLayout = findViewById(R.id.uv);
        rootLayout.setBackground(getResources().getDrawable(R.drawable.pw));

        adButton = findViewById(R.id.us);
    }

    /**
     * Guide opens the SVIP page again, back runs the same path as the system back key, and the ad
     * button plays or loads the rewarded ad.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uy:
                EventTracker.trackEvent("dh_past_life_click_check");
                SvipNavigator.showSvipInsideActivity(this, 27);
                break;
            case R.id.uu:
                onBackPressed();
                break;
            case R.id.us:
                AdManager.getInstance().showOrLoadAd(this, false);
                EventTracker.trackEvent("ad_result_click_btn", String.valueOf(27), "");
                break;
        }
    }

    public void bindClickListeners() {
        guideButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        adButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlocking can happen on another screen, so this runs on every resume. It hides the
        // overlay and guide button, then requests the report if nothing is shown yet.
        if (PurchaseStore.isVip() || hasFreeChance()) {
            vipHideImage.setVisibility(View.GONE);
            guideButton.setVisibility(View.GONE);
            if (!imageShown) {
                EventTracker.trackEvent("dh_past_life_enter_result");
                requestPastLifeResult();
            }
        }

        // The ad button appears only after the rewarded-ad dialog has been offered once (the
        // preference flag), while an ad is ready and the dialog is not on screen.
        if (AdManager.getInstance().isAdReady() && PreferenceHelper.getBoolean("ad_first_enter_past_life", false) && !AdDialog.getInstance().isShowing()) {
            adButton.setVisibility(View.VISIBLE);
            EventTracker.trackEvent("ad_result_show_btn", String.valueOf(27), "");
        } else {
            adButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user comes back from the SVIP page without buying. The overlay and guide
        // are shown only for that first return, because needVipGuide is cleared here.
        if (!PurchaseStore.isVip()) {
            if (needVipGuide) {
                EventTracker.trackEvent("dh_past_life_enter_guide");
                needVipGuide = false;
                vipHideImage.setVisibility(View.VISIBLE);
                guideButton.setVisibility(View.VISIBLE);
                // The preference is written right after the dialog is shown, so the automatic
                // rewarded-ad dialog appears at most once across launches. Later, only the ad
                // button offers the ad.
                if (!PreferenceHelper.getBoolean("ad_first_enter_past_life", false)) {
                    adButton.setVisibility(View.GONE);
                    if (AdManager.getInstance().isAdReady() && !PurchaseStore.isVip() && !hasFreeChance()) {
                        AppLogger.error("PrePastLifeResultActivity", "有缓存视频，展示激励视频弹窗");
                        AdDialog.getInstance().show(this, 27, rewardAdListener);
                        PreferenceHelper.putBoolean("ad_first_enter_past_life", true);
                    }
                }
            }
        }
    }

    /**
     * Skipping hides the ad button for the rest of this visit. Watching plays or loads the
     * rewarded ad.
     */
    private AdDialog.AdDialogListener rewardAdListener = new AdDialog.AdDialogListener() {
        @Override
        public void onWatch() {
            // The application context is passed here, while the ad button in onClick passes the
            // activity.
            AdManager.getInstance().showOrLoadAd(PreApp.getAppContext(), false);
        }

        @Override
        public void onSkip() {
            adButton.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void requestPastLifeResult() {
        // With no network, no request is made. The loading dialog is closed and the retry dialog
        // is shown. Its retry goes back to PrePastLifeMainActivity instead of retrying here.
        if (!ContextUtils.isNetworkConnected()) {
            LoadingDialog.getInstance().dismiss();
            ErrorDialog.getInstance().show(this, errorRetryListener,
                    getResources().getString(R.string.a9));
        } else {
            PastLifeReportRequest request = new PastLifeReportRequest(resultCallback, this);
            request.setBean(pastLifeBean);
            HttpManager.getInstance(this).request(request);
        }
    }

    /**
     * onStart opens the loading dialog. Every path through onError and onNext either closes it or
     * leaves it open for the download and render chain, which closes it at the end.
     */
    private HttpCallback<PastLifeResult> resultCallback = new HttpCallback<PastLifeResult>() {

        @Override
        public void onStart() {
            AppLogger.debug("PrePastLifeResultActivity", "开始前世图片合成");
            LoadingDialog.getInstance().show(PrePastLifeResultActivity.this, null, null);
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            AppLogger.error("PrePastLifeResultActivity", "错误  错误原因：" + e.toString());

            LoadingDialog.getInstance().dismiss();
            ErrorDialog.getInstance().show(PrePastLifeResultActivity.this, errorRetryListener,
                    getResources().getString(R.string.a9));
        }

        @Override
        public void onNext(PastLifeResult result) {
            // The status code is compared against six known values. FACE_NOT_FOUND and BAD_FACE
            // show the a_ message, and every other non-success code, known or not, shows a9.
            if (result.getStatus_result().status_code.equals("SUCCESS")) {

                AppLogger.debug("PrePastLifeResultActivity", "前世图片合成成功");
                AppLogger.error("PrePastLifeResultActivity", "合成图片地址------" + result.getReport().getImage_url());
                // A SUCCESS reply with an empty image URL is treated as a failure, with no text
                // shown and no download.
                if (!TextUtils.isEmpty(result.getReport().getImage_url())) {
                    // The texts are filled in before the download starts, while the loading dialog
                    // stays open until the image is rendered.
                    showResultTexts(result);
                    downloadCompositeImage(result.getReport().getImage_url());
                } else {
                    ErrorDialog.getInstance().show(PrePastLifeResultActivity.this, errorRetryListener,
                            getResources().getString(R.string.a9));
                    LoadingDialog.getInstance().dismiss();
                }
            } else if (result.getStatus_result().status_code.equals("FAIL")) {
                ErrorDialog.getInstance().show(PrePastLifeResultActivity.this, errorRetryListener,
                        getResources().getString(R.string.a9));
                AppLogger.debug("PrePastLifeResultActivity", "前世图片合成失败");
                LoadingDialog.getInstance().dismiss();

            } else if (result.getStatus_result().status_code.equals("FACE_NOT_FOUND")) {
                ErrorDialog.getInstance().show(PrePastLifeResultActivity.this, errorRetryListener,
                        getResources().getString(R.string.a_));
                AppLogger.debug("PrePastLifeResultActivity", "未识别到人面");
                LoadingDialog.getInstance().dismiss();
            } else if (result.getStatus_result().status_code.equals("BAD_FACE")) {
                ErrorDialog.getInstance().show(PrePastLifeResultActivity.this, errorRetryListener,
                        getResources().getString(R.string.a_));
                AppLogger.debug("PrePastLifeResultActivity", "人面图片不清晰");
                LoadingDialog.getInstance().dismiss();
            } else if (result.getStatus_result().status_code.equals("TIME_LIMIT")) {
                ErrorDialog.getInstance().show(PrePastLifeResultActivity.this, errorRetryListener,
                        getResources().getString(R.string.a9));
                AppLogger.debug("PrePastLifeResultActivity", "调用次数限制");
                LoadingDialog.getInstance().dismiss();
            } else if (result.getStatus_result().status_code.equals("TEMPLATE_NOT_FOUND")) {
                ErrorDialog.getInstance().show(PrePastLifeResultActivity.this, errorRetryListener,
                        getResources().getString(R.string.a9));
                AppLogger.debug("PrePastLifeResultActivity", "模板没找到");
                LoadingDialog.getInstance().dismiss();
            } else {
                LoadingDialog.getInstance().dismiss();
                AppLogger.debug("PrePastLifeResultActivity", "前世图片失败=====status_code========" + result.getStatus_result().status_code);
                ErrorDialog.getInstance().show(PrePastLifeResultActivity.this, errorRetryListener,
                        getResources().getString(R.string.a9));
            }
        }
    };

    /**
     * Used for report failures: retry restarts from PrePastLifeMainActivity, and cancel returns to
     * the main screen. Both close this page.
     */
    private ErrorDialog.DialogListener errorRetryListener = new ErrorDialog.DialogListener() {
        @Override
        public void onRetry() {
            Intent intent = new Intent(PrePastLifeResultActivity.this, PrePastLifeMainActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onCancel2() {
            PreMainLauncher.launchPreMain(PrePastLifeResultActivity.this);
            finish();
        }
    };

    /**
     * Each of the four lines is "label:value", or "label:fallback" when the report field is empty.
     * For example, an empty career gives the l2 text, ":", and then the l3 text.
     */
    public void showResultTexts(PastLifeResult result) {
        if (!TextUtils.isEmpty(result.getReport().getLifetime())) {
            lifetimeText.setText(getText(R.string.l0) + ":" + result.getReport().getLifetime());
        } else {
            lifetimeText.setText(getText(R.string.l0) + ":" + getText(R.string.l1));
        }

        if (!TextUtils.isEmpty(result.getReport().getCareer())) {
            careerText.setText(getText(R.string.l2) + ":" + result.getReport().getCareer());
        } else {
            careerText.setText(getText(R.string.l2) + ":" + getText(R.string.l3));
        }

        if (!TextUtils.isEmpty(result.getReport().getMarriage())) {
            marriageText.setText(getText(R.string.l6) + ":" + result.getReport().getMarriage());
        } else {
            marriageText.setText(getText(R.string.l6) + ":" + getText(R.string.l7));
        }

        if (!TextUtils.isEmpty(result.getReport().getChildren())) {
            childrenText.setText(getText(R.string.l4) + ":" + result.getReport().getChildren());
        } else {
            childrenText.setText(getText(R.string.l4) + ":" + getText(R.string.l5));
        }
    }

    public void downloadCompositeImage(String imageUrl) {
        // Stored before the download starts, so a retry after a failed download can reuse it.
        compositeImageUrl = imageUrl;
        //开始下载合成图片
        FileDownloader.downloadFile(imageUrl, new FileDownloader.DownloadCallback() {
            @Override
            public void onStart() {
                AppLogger.debug("PrePastLifeResultActivity", "开始下载前世合成图");
            }

            @Override
            public void onNoNetwork() {
                AppLogger.debug("PrePastLifeResultActivity", "无网");
                // Download callbacks may not arrive on the main thread, so the dialog work is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance().dismiss();
                        ErrorDialog.getInstance().show(PrePastLifeResultActivity.this, imageRetryListener,
                                getResources().getString(R.string.a9));
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                AppLogger.error("PrePastLifeResultActivity", "下载失败" + error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance().dismiss();
                        ErrorDialog.getInstance().show(PrePastLifeResultActivity.this, imageRetryListener,
                                getResources().getString(R.string.a9));
                    }
                });
            }

            @Override
            public void onSuccess(byte[] bytes) {
                AppLogger.error("PrePastLifeResultActivity", "下载成功");
                // The bytes are decoded where onSuccess is called. Both render passes run on that
                // same thread, and only the final display is posted to the UI thread.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                composeAndShow(bitmap);
            }
        });
    }

    /**
     * First pass: a FilterRenderer draws into an ImageComposer of the same size, and the composed
     * output goes to showComposedBitmap for the second pass. Any failure in the second pass is
     * caught there, so this catch only sees first-pass failures.
     */
    public void composeAndShow(final Bitmap bitmap) {
        FilterRenderer faceFilter = new FilterRenderer(this, bitmap);

        // 创建合成器
        ImageComposer composer = new ImageComposer(bitmap.getWidth(), bitmap.getHeight());

        try {
            composer.applyFilter(faceFilter);

            // 合成最终图像
            final Bitmap finalBitmap = composer.compose();

            // 显示合成的图像
            showComposedBitmap(finalBitmap);

        } catch (Throwable e) {
            // If the filter pass fails, the downloaded bitmap is shown unfiltered, with the same
            // finishing steps as a success.
            e.printStackTrace();
            // 处理错误
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A page left meanwhile is destroyed, and Glide takes no load for it.
                    if (!isDestroyed()) {
                        Glide.with(PrePastLifeResultActivity.this)
                                .load(bitmap)
                                .into(resultImage);
                    }
                    resultContainer.setVisibility(View.VISIBLE);
                    LoadingDialog.getInstance().dismiss();
                    imageShown = true;
                }
            });
        } finally {
            // 释放资源
            composer.release();
            // Released after showComposedBitmap returns, so the first pass's composer and filter
            // stay alive until the second pass has finished.
            faceFilter.release();
        }
    }

    /**
     * Second pass: a BlendRenderer draws over the filtered bitmap into a new composer of the same
     * size. If it fails, the filtered bitmap from the first pass is shown instead.
     */
    public void showComposedBitmap(final Bitmap bitmap) {
        BlendRenderer blendRenderer = new BlendRenderer(this, bitmap);

        // 创建合成器
        ImageComposer composer = new ImageComposer(bitmap.getWidth(), bitmap.getHeight());

        try {
            composer.applyFilter(blendRenderer);

            // 合成最终图像
            final Bitmap finalBitmap = composer.compose();

            // 显示合成的图像
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A page left meanwhile is destroyed, and Glide takes no load for it.
                    if (!isDestroyed()) {
                        Glide.with(PrePastLifeResultActivity.this)
                                .load(finalBitmap)
                                .into(resultImage);
                    }
                    // Every display path ends this way: the container appears, the loading dialog
                    // closes, and imageShown stops later resumes from requesting again.
                    resultContainer.setVisibility(View.VISIBLE);
                    LoadingDialog.getInstance().dismiss();
                    imageShown = true;
                }
            });
        } catch (Throwable e) {
            // The bitmap here is the first pass's output, so the user still sees the filtered
            // image without the blend.
            e.printStackTrace();
            // 处理错误
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A page left meanwhile is destroyed, and Glide takes no load for it.
                    if (!isDestroyed()) {
                        Glide.with(PrePastLifeResultActivity.this)
                                .load(bitmap)
                                .into(resultImage);
                    }
                    resultContainer.setVisibility(View.VISIBLE);
                    LoadingDialog.getInstance().dismiss();
                    imageShown = true;
                }
            });
        } finally {
            // 释放资源
            composer.release();
            blendRenderer.release();
        }
    }

    /**
     * Used only for download failures. Retry downloads the stored URL again and skips the report
     * request, and cancel returns to the main screen.
     */
    private ErrorDialog.DialogListener imageRetryListener = new ErrorDialog.DialogListener() {
        @Override
        public void onRetry() {
            if (!TextUtils.isEmpty(compositeImageUrl))
                downloadCompositeImage(compositeImageUrl);
        }

        @Override
        public void onCancel2() {
            PreMainLauncher.launchPreMain(PrePastLifeResultActivity.this);
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // The rating dialog is offered on the first back press only, and only when
        // TrialVoucherManager allows it. Otherwise the main screen and the interstitial ad open
        // right away.
        if (exitAdShown || !TrialVoucherManager.shouldShowBaseRating()) {
            PreMainLauncher.launchPreMain(this);
            InterstitialAdManager.getInstance().showAd("8387");
        } else {
            showExitAd();
        }
    }

    /**
     * exitAdShown is set before the dialog opens, so a second back press goes straight to the main
     * screen. Confirming does nothing here, and cancelling opens the main screen and the
     * interstitial ad.
     */
    public void showExitAd() {
        if (!exitAdShown && TrialVoucherManager.shouldShowBaseRating()) {
            exitAdShown = true;
            PromptDialogs.getInstance().showRatingDialog(this, new ActionCallback() {
                @Override
                public void onConfirm(Object context) {
                }

                @Override
                public void onCancel(Object context) {
                    PreMainLauncher.launchPreMain(PrePastLifeResultActivity.this);
                    InterstitialAdManager.getInstance().showAd("8387");
                }
            });
        } else {
            // Reached only if the rating dialog is no longer due. The page then just closes,
            // without the main screen or the ad.
            finish();
        }
    }
}
