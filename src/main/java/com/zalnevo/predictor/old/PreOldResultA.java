/*
 * Shows aged versions of a photo at three target ages (50, 65 and 80), either fetched from a
 * server as image bytes (user type "g") or computed on the device from the original photo file
 * (user type "h"). Each age has one cache slot; a tap on an age tab shows the cached slot or
 * starts a request or transform whose callback fills the slot for that age, sets displayedAge,
 * redraws the tabs and loads the images. selectedIndex records the last tapped age and drives
 * retry, while displayedAge records what is on screen and what the save button writes. Users who
 * are not VIP and have no free chance see a blurred placeholder until they spend a trial voucher.
 * onResume re-runs that check each time the page returns to the front.
 */
package com.zalnevo.predictor.old;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.activity.AppActivity;
import com.zalnevo.predictor.activity.PreMainLauncher;
import com.zalnevo.predictor.beans.agedbean.GrowOldPost;
import com.zalnevo.predictor.beans.agedbean.GrowOldResult;
import com.zalnevo.predictor.bgtask.ABTestManager;
import com.zalnevo.predictor.httpcontrol.client.ErrorDialog;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpManager;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.old.geometry.AgeTransformer;
import com.zalnevo.predictor.old.report.GrowOldBigDataRequest;
import com.zalnevo.predictor.old.report.GrowOldTemplateRequest;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.state.ad.InterstitialAdManager;
import com.zalnevo.predictor.ads.AdDialog;
import com.zalnevo.predictor.ads.AdManager;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.svip.SvipNavigator;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;
import com.zalnevo.predictor.util.BitmapLoader;
import com.zalnevo.predictor.util.ContextUtils;
import com.zalnevo.predictor.util.FileDownloader;
import com.zalnevo.predictor.trialvoucher.ActionCallback;
import com.zalnevo.predictor.trialvoucher.PromptDialogs;
import com.zalnevo.predictor.trialvoucher.TrialVoucherManager;
import com.zalnevo.predictor.trialvoucher.TrialVoucherResultCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * 老化结果
 */

public class PreOldResultA extends AppActivity implements View.OnClickListener {
    private ImageView saveView;
    private ImageView originalImage;
    private ImageView resultImage;
    private LinearLayout age50Unselected;
    private LinearLayout age50Selected;
    private LinearLayout age65Unselected;
    private LinearLayout age65Selected;
    private LinearLayout age80Unselected;
    private LinearLayout age80Selected;
    private CircleImageView avatar1;
    private CircleImageView avatar2;
    private CircleImageView avatar3;
    private TextView checkResultText;
    private ImageView backButton;
    private RelativeLayout adBanner;
    private RelativeLayout touchArea;

    private GrowOldPost post;
    private String originalPath;
    /**
     * Index of the age on screen: 0, 1 and 2 stand for 50, 65 and 80, and 3 means none yet, which
     * applyAgeVisibility draws as all tabs unselected. Starting at 3 makes it differ from
     * selectedIndex, so the first showResultView starts the age-65 result.
     */
    private int displayedAge = 3;
    /**
     * Last age tab tapped, on the same 0 to 2 scale; retryListener regenerates this age, and the
     * cache-hit branches copy it into displayedAge.
     */
    private int selectedIndex = 1;
    /**
     * True between a long press on the touch area and the next finger-up, while the original photo
     * is shown in place of the result.
     */
    private boolean longPressing = false;

    /**
     * Set once a trial voucher is spent on this page; showInitialImage then treats the user like a
     * VIP. Cleared in onDestroy.
     */
    private boolean unlockedByReward = false;
    /**
     * Makes the rating prompt on back press appear at most once per page instance.
     */
    private boolean exitPromptShown = false;
    /**
     * Picks the server request type: 0 sends GrowOldTemplateRequest, 1 sends
     * GrowOldBigDataRequest. It is decided once in initBigDataMode and logged with the result
     * events.
     */
    private int useBigData = 0;
    /**
     * Per-age flags set after a successful gallery save, so each age is written only once per
     * page; a failed save clears its flag.
     */
    private boolean saved50 = false;
    private boolean saved65 = false;
    private boolean saved80 = false;
    /**
     * Marks that onCreate opened the VIP page, so the next onRestart knows the user came back from
     * it; onRestart clears it after the first return.
     */
    private boolean showedVipOnStart = false;

    private String resultUrl;

    /**
     * Downloaded results for type "g", one slot per age; currentBytes is the slot loadImages
     * draws.
     */
    private byte[] bytes50, bytes65, bytes80, currentBytes;
    /**
     * On-device results for type "h", one slot per age; currentBitmap is the slot loadImages
     * draws.
     */
    private Bitmap bitmap50, bitmap65, bitmap80, currentBitmap;

    /**
     * Reward-ad prompt handlers: skipping hides the ad banner, and watching shows a cached ad or
     * starts loading one through the application context.
     */
    private AdDialog.AdDialogListener adListener = new AdDialog.AdDialogListener() {
        @Override
        public void onSkip() {
            adBanner.setVisibility(View.GONE);
        }

        @Override
        public void onWatch() {
            AdManager.getInstance().showOrLoadAd(PreApp.getAppContext(), false);
        }
    };
    /**
     * Builds a server callback tied to one age index, so a result lands in that age's slot even if
     * another tab is tapped while the request runs. Only SUCCESS goes on to downloadResultImage;
     * every other status ends in an error dialog whose retry regenerates selectedIndex.
     */
    private HttpCallback<GrowOldResult> resultCallback(final int ageIndex) {
        return new HttpCallback<GrowOldResult>() {
        @Override
        public void onStart() {
            AppLogger.debug("PreOldResultA", "开始变老");
            // The loading dialog opened here is closed by the failure branches, onError,
            // onCompleted, or by the download callbacks and loadImages after a success.
            LoadingDialogHelper.getInstance().show(PreOldResultA.this, null);
            EventTracker.logEvent("dh_aged_get_old_image", useBigData + "");

        }

        @Override
        public void onNext(GrowOldResult growOldResult) {
            // The SUCCESS branch leaves the loading dialog up, because the image still has to be
            // downloaded before anything can be drawn.
            if (growOldResult.getStatus_result().status_code.equals("SUCCESS")) {
                AppLogger.debug("PreOldResultA", "变老成功");
                resultUrl = growOldResult.getOld_report().getOld_image_url();
                EventTracker.logEvent("dh_aged_result_url");
                EventTracker.logEvent("dh_aged_get_old_image_success", useBigData + "");
                downloadResultImage(resultUrl, ageIndex);
                AppLogger.debug("PreOldResultA", growOldResult.getOld_report().getOld_image_url());
            } else if (growOldResult.getStatus_result().status_code.equals("FACE_NOT_FOUND")) {
                LoadingDialogHelper.getInstance().dismiss();
                AppLogger.error("PreOldResultA", "未识别到人脸");
                EventTracker.logEvent("dh_aged_result_url_fail", growOldResult.getStatus_result().status_code);
                // FACE_NOT_FOUND and BAD_FACE show the same string resource; only the log line
                // differs.
                ErrorDialog.getInstance().show(PreOldResultA.this, retryListener, getResources().getString(R.string.a_));
            } else if (growOldResult.getStatus_result().status_code.equals("BAD_FACE")) {
                LoadingDialogHelper.getInstance().dismiss();
                AppLogger.error("PreOldResultA", "人脸图片不清晰");
                EventTracker.logEvent("dh_aged_result_url_fail", growOldResult.getStatus_result().status_code);
                ErrorDialog.getInstance().show(PreOldResultA.this, retryListener, getResources().getString(R.string.a_));
            } else if (growOldResult.getStatus_result().status_code.equals("TIME_LIMIT")) {
                LoadingDialogHelper.getInstance().dismiss();
                AppLogger.error("PreOldResultA", "调用次数限制");
                EventTracker.logEvent("dh_aged_time_dialog_show");
                // TIME_LIMIT has its own message and event and does not log the result_url_fail
                // event.
                ErrorDialog.getInstance().show(PreOldResultA.this, retryListener, getResources().getString(R.string.ad));
            } else if (growOldResult.getStatus_result().status_code.equals("TEMPLATE_NOT_FOUND")) {
                LoadingDialogHelper.getInstance().dismiss();
                AppLogger.error("PreOldResultA", "模板没找到");
                EventTracker.logEvent("dh_aged_result_url_fail", growOldResult.getStatus_result().status_code);
                EventTracker.logEvent("dh_aged_no_network_show");
                // TEMPLATE_NOT_FOUND is handled exactly like an unknown status code below, with
                // the same message the offline path uses.
                ErrorDialog.getInstance().show(PreOldResultA.this, retryListener, getResources().getString(R.string.a9));
            } else {
                LoadingDialogHelper.getInstance().dismiss();
                AppLogger.error("PreOldResultA", "变老失败" + growOldResult.getStatus_result().status_code);
                EventTracker.logEvent("dh_aged_result_url_fail", growOldResult.getStatus_result().status_code);
                EventTracker.logEvent("dh_aged_no_network_show");
                ErrorDialog.getInstance().show(PreOldResultA.this, retryListener, getResources().getString(R.string.a9));
            }
        }

        @Override
        public void onError(Throwable e) {
            // Transport failures show the same retryable dialog as the unknown-status branch, then
            // close the loading dialog.
            AppLogger.error("PreOldResultA", "变老error:" + e.toString());
            EventTracker.logEvent("dh_aged_no_network_show");
            EventTracker.logEvent("dh_aged_result_url_fail", e.toString());
            ErrorDialog.getInstance().show(PreOldResultA.this, retryListener, getResources().getString(R.string.a9));
            LoadingDialogHelper.getInstance().dismiss();

        }

        @Override
        public void onCompleted() {
            LoadingDialogHelper.getInstance().dismiss();
        }
    };
    }
    /**
     * Shared by every error dialog on this page. A retry regenerates the last tapped age, not the
     * age of the failed call; values outside 0 to 2 do nothing.
     */
    private ErrorDialog.DialogListener retryListener = new ErrorDialog.DialogListener() {
        @Override
        public void onCancel() {
            // Cancelling only closes the loading dialog; the tabs and images stay as they were.
            LoadingDialogHelper.getInstance().dismiss();
        }

        @Override
        public void onRetry() {
            switch (selectedIndex) {
                case 0:
                    generateAge50();
                    break;
                case 1:
                    generateAge65();
                    break;
                case 2:
                    generateAge80();
                    break;
            }
        }
    };
    /**
     * Builds an on-device transform callback tied to one age index, the type "h" counterpart of
     * resultCallback.
     */
    private AgeTransformer.AgeTransformListener transformListener(final int ageIndex) {
        return new AgeTransformer.AgeTransformListener() {
        @Override
        public void onSuccess(Bitmap result) {
            LoadingDialogHelper.getInstance().dismiss();

            // The result goes into the slot of the age it was started for, whatever is selected
            // when it arrives. displayedAge then follows it, so applyAgeVisibility and
            // saveCurrentImage refer to the same slot.
            if (ageIndex == 0) {
                // For ageIndex 0 the result fills bitmap50; an index outside 0 to 2 fills no slot
                // but is still drawn through currentBitmap below.
                bitmap50 = result;
            } else if (ageIndex == 1) {
                bitmap65 = result;
            } else {
                if (ageIndex == 2) {
                    bitmap80 = result;
                }
            }
            currentBitmap = result;
            displayedAge = ageIndex;
            applyAgeVisibility();
            loadImages();
            // Makes the result visible again in case a long press left it hidden.
            resultImage.setVisibility(View.VISIBLE);
            // Registers the compare gestures again on each success; each setter replaces the
            // previous listener, so handlers do not stack.
            bindLongPressCompare();
        }

        @Override
        public void onFailure(Exception e) {
            AppLogger.error("PreOldResultA", "变老失败------" + e.toString());
            LoadingDialogHelper.getInstance().dismiss();
            // A failed transform offers the same retryable dialog as a failed server call.
            ErrorDialog.getInstance().show(PreOldResultA.this, retryListener, getResources().getString(R.string.a_));
        }
    };
    }
    /**
     * Redeems a trial voucher: the option must be a String naming the coupon type, since it is
     * cast directly, and one voucher is requested for it.
     */
    private ActionCallback shareListener = new ActionCallback() {
        @Override
        public void onCancel(Object option) {
        }

        @Override
        public void onConfirm(Object option) {
            String couponsType = (String) option;
            PreOldResultA context = PreOldResultA.this;
            TrialVoucherResultCallback callback = new TrialVoucherResultCallback(context);
            callback.setCouponsType(couponsType);

            TrialVoucherManager.requestTrialVoucher(context, callback, 1, couponsType);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The VIP check runs before the layout is set, so a user without VIP or a free chance is
        // sent to the VIP page right away; the flag lets onRestart react on the way back.
        super.onCreate(savedInstanceState);
        if (!PurchaseStore.isVip() && !AdManager.getInstance().hasFreeChance()) {
            SvipNavigator.showSvipInsideActivity(this, 6);
            showedVipOnStart = true;
        }
        setContentView(R.layout.an);
        // The order matters: the request mode and the intent extras are read before any generation
        // can start, and the views must be bound before onResume touches adBanner.
        initBigDataMode();
        loadIntentExtras();
        bindViews();
        bindClickListeners();
    }

    /**
     * Splits users between the two server request types. The stored "age_ab" value is a threshold
     * from 0 to 100 and must be integer text; a draw from 1 to 100 above it selects the big-data
     * request. Example: with "30", draws 31 to 100, about 70 percent, set useBigData to 1 and
     * draws 1 to 30 keep 0. An empty or missing value always keeps 0.
     */
    public void initBigDataMode() {
        if (!TextUtils.isEmpty(PreferenceHelper.getString("age_ab"))) {
            Random random = new Random();
            int ranNum = random.nextInt(100) + 1;
            if (ranNum > Integer.valueOf(PreferenceHelper.getString("age_ab"))) {
                useBigData = 1;
                AppLogger.error("PreOldResultA", "大数据接口");
                return;
            }
            AppLogger.error("PreOldResultA", "FACE++接口");
        }
        AppLogger.error("PreOldResultA", "FACE++接口");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppLogger.error("PreOldResultA", "onRestart");
        if (PurchaseStore.isVip()) {
            adBanner.setVisibility(View.GONE);
        } else {
            if (!PurchaseStore.isVip() && showedVipOnStart) {
                EventTracker.logEvent("dh_aged_enter_result_normal_user");
                showedVipOnStart = false;
                if (!PreferenceHelper.getBoolean("ad_first_enter_old", false)) {
                    if (AdManager.getInstance().isAdReady() && !PurchaseStore.isVip() && !AdManager.getInstance().hasFreeChance()) {
                        AppLogger.error("PreOldResultA", "有缓存视频，展示激励视频弹窗");
                        AdDialog.getInstance().show(this, 6, adListener);
                        PreferenceHelper.putBoolean("ad_first_enter_old", true);
                    }
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!ErrorDialog.getInstance().isShowing()) {
            showInitialImage();
            applyAgeVisibility();
        }
        if (PurchaseStore.isVip()) {
            EventTracker.logEvent("dh_aged_enter_result");

        }

        // The banner shows only to non-VIP users with a cached ad once the first-entry reward
        // prompt has been shown and no ad dialog is open; in every other case it is hidden.
        if (AdManager.getInstance().isAdReady() && !PurchaseStore.isVip() && PreferenceHelper.getBoolean("ad_first_enter_old", false) && !AdDialog.getInstance().isShowing()) {
            adBanner.setVisibility(View.VISIBLE);
            EventTracker.logEvent("ad_result_show_btn", 6 + "", "");
        } else {
            adBanner.setVisibility(View.GONE);
        }
    }

    /**
     * The request body "post_entity" is read only for type "g", the only type that sends server
     * requests; originalPath feeds both the placeholder and the transforms.
     */
    public void loadIntentExtras() {
        Intent oldIntent = getIntent();
        originalPath = oldIntent.getStringExtra("original_path");
        if (ABTestManager.getInstance().getUserType().equals("g")) {
            post = (GrowOldPost) oldIntent.getSerializableExtra("post_entity");
        }
    }

    /**
     * Each age has a selected and an unselected layout that applyAgeVisibility toggles as a pair.
     * The three avatar views are only ever hidden in the code shown.
     */
    public void bindViews() {
        resultImage = (ImageView) findViewById(R.id.gr);
        originalImage = (ImageView) findViewById(R.id.gt);
        touchArea = (RelativeLayout) findViewById(R.id.gs);
        age50Unselected = (LinearLayout) findViewById(R.id.gh);
        age50Selected = (LinearLayout) findViewById(R.id.gg);
        age65Unselected = (LinearLayout) findViewById(R.id.gl);
        age65Selected = (LinearLayout) findViewById(R.id.gk);
        age80Unselected = (LinearLayout) findViewById(R.id.gp);
        age80Selected = (LinearLayout) findViewById(R.id.go);
        avatar1 = (CircleImageView) findViewById(R.id.gf);
        avatar2 = (CircleImageView) findViewById(R.id.gj);
        avatar3 = (CircleImageView) findViewById(R.id.gn);
        checkResultText = (TextView) findViewById(R.id.gq);
        saveView = (ImageView) findViewById(R.id.gx);
        backButton = (ImageView) findViewById(R.id.gw);
        adBanner = (RelativeLayout) findViewById(R.id.uq);
    }

    /**
     * Ids ge, gi and gm are the three age tabs handled in onClick; setButtonsClickable enables and
     * disables the same three.
     */
    public void bindClickListeners() {
        findViewById(R.id.ge).setOnClickListener(this);
        findViewById(R.id.gi).setOnClickListener(this);
        findViewById(R.id.gm).setOnClickListener(this);
        adBanner.setOnClickListener(this);
        checkResultText.setOnClickListener(this);
        saveView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * The result is unlocked for VIP users, after a voucher is spent, or while a free chance
     * remains; every other user gets the blurred placeholder and the unlock text.
     */
    public void showInitialImage() {
        if (PurchaseStore.isVip() || unlockedByReward || AdManager.getInstance().hasFreeChance()) {
            showResultView();
            adBanner.setVisibility(View.GONE);
        } else {
            showBlurredPlaceholder();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ge:
                selectedIndex = 0;
                generateAge50();
                break;
            case R.id.gi:
                selectedIndex = 1;
                generateAge65();
                break;
            case R.id.gm:
                selectedIndex = 2;
                generateAge80();
                break;
            case R.id.gq:
                // The unlock text either spends a trial voucher or opens the VIP page.
                unlockWithReward();
                break;
            case R.id.gw:
                onBackPressed();
                break;
            case R.id.gx:
                saveCurrentImage();
                break;
            case R.id.uq:
                // The banner tap shows a cached ad or loads one, then logs the click.
                AdManager.getInstance().showOrLoadAd(this, false);
                EventTracker.logEvent("ad_result_click_btn", 6 + "", "");
                break;
        }
    }

    /**
     * Shows the selected layout only for displayedAge and the unselected layout for the other
     * ages. With 3, all three show as unselected; any value outside 0 to 3 leaves the views
     * unchanged.
     */
    public void applyAgeVisibility() {
        switch (displayedAge) {
            case 0:
                age50Selected.setVisibility(View.VISIBLE);
                age50Unselected.setVisibility(View.GONE);
                avatar1.setVisibility(View.GONE);
                age65Selected.setVisibility(View.GONE);
                age65Unselected.setVisibility(View.VISIBLE);
                avatar2.setVisibility(View.GONE);
                age80Selected.setVisibility(View.GONE);
                age80Unselected.setVisibility(View.VISIBLE);
                avatar3.setVisibility(View.GONE);
                break;
            case 1:
                age50Selected.setVisibility(View.GONE);
                age50Unselected.setVisibility(View.VISIBLE);
                avatar1.setVisibility(View.GONE);
                age65Selected.setVisibility(View.VISIBLE);
                age65Unselected.setVisibility(View.GONE);
                avatar2.setVisibility(View.GONE);
                age80Selected.setVisibility(View.GONE);
                age80Unselected.setVisibility(View.VISIBLE);
                avatar3.setVisibility(View.GONE);
                break;
            case 2:
                age50Selected.setVisibility(View.GONE);
                age50Unselected.setVisibility(View.VISIBLE);
                avatar1.setVisibility(View.GONE);
                age65Selected.setVisibility(View.GONE);
                age65Unselected.setVisibility(View.VISIBLE);
                avatar2.setVisibility(View.GONE);
                age80Selected.setVisibility(View.VISIBLE);
                age80Unselected.setVisibility(View.GONE);
                avatar3.setVisibility(View.GONE);
                break;
            case 3:
                age50Selected.setVisibility(View.GONE);
                age50Unselected.setVisibility(View.VISIBLE);
                avatar1.setVisibility(View.GONE);
                age65Selected.setVisibility(View.GONE);
                age65Unselected.setVisibility(View.VISIBLE);
                avatar2.setVisibility(View.GONE);
                age80Selected.setVisibility(View.GONE);
                age80Unselected.setVisibility(View.VISIBLE);
                avatar3.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Type "g" draws the cached bytes and "h" the cached bitmap. Any other type only loads the
     * original photo. The loading dialog is dismissed here whichever path ran; a page left
     * meanwhile is destroyed, and Glide takes no load for it.
     */
    public void loadImages() {
        if (isDestroyed()) {
            LoadingDialogHelper.getInstance().dismiss();
            return;
        }
        if (ABTestManager.getInstance().getUserType().equals("g")) {
            Glide.with(this).load(currentBytes).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    EventTracker.logEvent("dh_aged_actual_image");
                    // Returning false in both handlers lets Glide put the image into the view
                    // itself; the listener only logs the event.
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            }).into(resultImage);
        } else if (ABTestManager.getInstance().getUserType().equals("h")) {
            Glide.with(this).load(currentBitmap).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    EventTracker.logEvent("dh_aged_actual_image");
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            }).into(resultImage);
        }
        // The original photo is always loaded into the hidden compare view, whichever type ran.
        Glide.with(this).load(originalPath).into(originalImage);
        LoadingDialogHelper.getInstance().dismiss();
    }

    /**
     * Enables the tabs and the save button. If the shown age differs from the last tapped one, it
     * resets to 65, puts the original photo in the result view meanwhile, and starts generating.
     * Example: on first entry displayedAge is 3 and selectedIndex is 1, so 3 differs from 1 and
     * age 65 starts. Once it arrives, displayedAge becomes 1 and later resumes skip the
     * regeneration.
     */
    public void showResultView() {
        checkResultText.setVisibility(View.GONE);
        saveView.setVisibility(View.VISIBLE);
        setButtonsClickable(true);
        if (displayedAge != selectedIndex) {
            selectedIndex = 1;
            Glide.with(this).load(originalPath).into(resultImage);
            generateAge65();
        }
    }

    /**
     * Builds the locked-state preview from the original photo. The photo is decoded, turned
     * upright by its EXIF rotation, shrunk to a fifth of each side, blurred at radius 25 and
     * PNG-encoded for Glide. Example: a 1000 by 800 photo becomes 200 by 160 before blurring, so
     * the blur covers more of the picture. The tabs are disabled and the save button is hidden
     * until access is granted.
     */
    public void showBlurredPlaceholder() {
        Bitmap bitmap = BitmapLoader.decodeSampled(originalPath);
        bitmap = rotateBitmap(bitmap, getExifRotation(originalPath));
        int scaledWidth = bitmap.getWidth() / 5;
        int scaledHeight = bitmap.getHeight() / 5;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        Bitmap blurred = BlurHelper.blur(scaled, 25, true);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        blurred.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] bytes = outputStream.toByteArray();
        Glide.with(this).load(bytes).into(resultImage);
        checkResultText.setVisibility(View.VISIBLE);
        saveView.setVisibility(View.GONE);
        setButtonsClickable(false);
    }

    /**
     * Press-and-hold compares with the original photo: a long press swaps the views, and the next
     * finger-up swaps them back.
     */
    public void bindLongPressCompare() {
        touchArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longPressing = true;
                originalImage.setVisibility(View.VISIBLE);
                resultImage.setVisibility(View.GONE);
                return false;
            }
        });

        touchArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && longPressing) {
                    longPressing = false;
                    originalImage.setVisibility(View.GONE);
                    resultImage.setVisibility(View.VISIBLE);
                }
                // Returning false lets the view's own touch handling run, which is what raises the
                // long-click above; consuming the event here would stop the long press from
                // firing.
                return false;
            }
        });
    }

    /**
     * Age 50 entry point, index 0; generateAge65 and generateAge80 differ only in index, age and
     * transform factor. For type "g", cached bytes are shown at once; otherwise a request for age
     * 50 is sent if the network is up, or the offline error dialog appears. For type "h", a cached
     * bitmap is shown at once; otherwise the on-device transform starts.
     */
    public void generateAge50() {
        if (ABTestManager.getInstance().getUserType().equals("g")) {
            if (bytes50 == null) {
                if (ContextUtils.isNetworkConnected()) {
                    if (useBigData == 0) {
                        GrowOldTemplateRequest request = new GrowOldTemplateRequest(resultCallback(0), this);
                        // The same post object serves every age; its age and time-limit fields are
                        // overwritten before each request is handed over.
                        post.setAge(50);
                        HttpManager httpManager = HttpManager.getInstance(this);
                        post.setTime_limit(false);
                        request.setPost(post);
                        httpManager.request(request);
                    } else {
                        GrowOldBigDataRequest request = new GrowOldBigDataRequest(resultCallback(0), this);
                        post.setAge(50);
                        HttpManager httpManager = HttpManager.getInstance(this);
                        post.setTime_limit(false);
                        request.setPost(post);
                        httpManager.request(request);
                    }
                } else {
                    LoadingDialogHelper.getInstance().dismiss();
                    EventTracker.logEvent("dh_aged_no_network_show");
                    ErrorDialog.getInstance().show(this, retryListener, getResources().getString(R.string.a9));
                }
            } else {
                currentBytes = bytes50;
                // On a cache hit the shown age follows the tapped age; onClick and retry both set
                // selectedIndex before calling.
                displayedAge = selectedIndex;
                applyAgeVisibility();
                loadImages();
            }
        } else if (ABTestManager.getInstance().getUserType().equals("h")) {
            if (bitmap50 != null) {
                currentBitmap = bitmap50;
                displayedAge = selectedIndex;
                applyAgeVisibility();
                loadImages();
            } else {
                try {
                    LoadingDialogHelper.getInstance().show(this, null);
                    // The third argument grows with the target age: 0.8 here, 1.2 for 65 and 2.0
                    // for 80.
                    AgeTransformer.transform(originalPath, transformListener(0), 0.8f);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Any throwable raised while starting the transform sends the user back to the
                    // main screen and closes this page.
                    PreMainLauncher.launchPreMain(getApplicationContext());
                    finish();
                }
            }
        }

    }

    /**
     * Age 65 entry point, index 1, with transform factor 1.2; it runs the same steps as
     * generateAge50.
     */
    public void generateAge65() {
        if (ABTestManager.getInstance().getUserType().equals("g")) {
            if (bytes65 == null) {
                if (ContextUtils.isNetworkConnected()) {
                    if (useBigData == 0) {
                        GrowOldTemplateRequest request = new GrowOldTemplateRequest(resultCallback(1), this);
                        post.setAge(65);
                        HttpManager httpManager = HttpManager.getInstance(this);
                        post.setTime_limit(false);
                        request.setPost(post);
                        httpManager.request(request);
                    } else {
                        GrowOldBigDataRequest request = new GrowOldBigDataRequest(resultCallback(1), this);
                        post.setAge(65);
                        HttpManager httpManager = HttpManager.getInstance(this);
                        post.setTime_limit(false);
                        request.setPost(post);
                        httpManager.request(request);
                    }
                } else {
                    LoadingDialogHelper.getInstance().dismiss();
                    EventTracker.logEvent("dh_aged_no_network_show");
                    ErrorDialog.getInstance().show(this, retryListener, getResources().getString(R.string.a9));
                }
            } else {
                currentBytes = bytes65;
                displayedAge = selectedIndex;
                applyAgeVisibility();
                loadImages();
            }
        } else if (ABTestManager.getInstance().getUserType().equals("h")) {
            if (bitmap65 != null) {
                currentBitmap = bitmap65;
                displayedAge = selectedIndex;
                applyAgeVisibility();
                loadImages();
            } else {
                try {
                    LoadingDialogHelper.getInstance().show(this, null);
                    AgeTransformer.transform(originalPath, transformListener(1), 1.2f);
                } catch (Throwable e) {
                    e.printStackTrace();
                    PreMainLauncher.launchPreMain(getApplicationContext());
                    finish();
                }
            }
        }

    }

    /**
     * Age 80 entry point, index 2, with transform factor 2.0; it runs the same steps as
     * generateAge50.
     */
    public void generateAge80() {
        if (ABTestManager.getInstance().getUserType().equals("g")) {
            if (bytes80 == null) {
                if (ContextUtils.isNetworkConnected()) {
                    if (useBigData == 0) {
                        GrowOldTemplateRequest request = new GrowOldTemplateRequest(resultCallback(2), this);
                        post.setAge(80);
                        HttpManager httpManager = HttpManager.getInstance(this);
                        post.setTime_limit(false);
                        request.setPost(post);
                        httpManager.request(request);
                    } else {
                        GrowOldBigDataRequest request = new GrowOldBigDataRequest(resultCallback(2), this);
                        post.setAge(80);
                        HttpManager httpManager = HttpManager.getInstance(this);
                        post.setTime_limit(false);
                        request.setPost(post);
                        httpManager.request(request);
                    }
                } else {
                    LoadingDialogHelper.getInstance().dismiss();
                    EventTracker.logEvent("dh_aged_no_network_show");
                    ErrorDialog.getInstance().show(this, retryListener, getResources().getString(R.string.a9));
                }
            } else {
                currentBytes = bytes80;
                displayedAge = selectedIndex;
                applyAgeVisibility();
                loadImages();
            }
        } else if (ABTestManager.getInstance().getUserType().equals("h")) {
            if (bitmap80 != null) {
                currentBitmap = bitmap80;
                displayedAge = selectedIndex;
                applyAgeVisibility();
                loadImages();
            } else {
                try {
                    LoadingDialogHelper.getInstance().show(this, null);
                    AgeTransformer.transform(originalPath, transformListener(2), 2.0f);
                } catch (Throwable e) {
                    e.printStackTrace();
                    PreMainLauncher.launchPreMain(getApplicationContext());
                    finish();
                }
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onBackPressed() {
        if (!exitPromptShown && TrialVoucherManager.shouldShowBaseRating()) {
            handleExit();
        } else {
            PreMainLauncher.launchPreMain(this);
            InterstitialAdManager.getInstance().showAd("8387");
        }
    }

    /**
     * exitPromptShown is set before the dialog opens, so back presses while it is up or afterwards
     * go straight to the main screen. A confirmed rating redeems a voucher and stays on the page;
     * a cancel leaves the same way as onBackPressed.
     */
    public void handleExit() {
        if (!exitPromptShown && TrialVoucherManager.shouldShowBaseRating()) {
            exitPromptShown = true;
            PromptDialogs.getInstance().showRatingDialog(this, new ActionCallback() {
                @Override
                public void onConfirm(Object option) {
                    // A good rating earns the store-comment trial voucher.
                    shareListener.onConfirm("comment");
                }

                @Override
                public void onCancel(Object option) {
                    PreMainLauncher.launchPreMain(PreOldResultA.this);
                    InterstitialAdManager.getInstance().showAd("8387");
                }
            });
        } else {
            // Reached only if the rating prompt is no longer due; the page simply closes.
            finish();
        }
    }

    /**
     * Toggles only the three age tabs; the save and unlock views are switched by visibility
     * instead.
     */
    public void setButtonsClickable(boolean clickable) {
        findViewById(R.id.ge).setClickable(clickable);
        findViewById(R.id.gi).setClickable(clickable);
        findViewById(R.id.gm).setClickable(clickable);
    }

    /**
     * Downloads the image a successful server call pointed to and stores it under the requested
     * age. The failure and success callbacks switch to the UI thread with runOnUiThread before
     * touching dialogs or views.
     */
    public void downloadResultImage(String url, final int ageIndex) {
        FileDownloader.downloadFile(url, new FileDownloader.DownloadCallback() {
            @Override
            public void onStart() {
                AppLogger.debug("PreOldResultA", "开始下载图片");
            }

            @Override
            public void onNoNetwork() {
                LoadingDialogHelper.getInstance().dismiss();
                EventTracker.logEvent("dh_aged_no_network_show");
                ErrorDialog.getInstance().show(PreOldResultA.this, retryListener, getResources().getString(R.string.a9));
            }

            @Override
            public void onFailure(String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ErrorDialog.getInstance().show(PreOldResultA.this, retryListener, getResources().getString(R.string.a9));

                        LoadingDialogHelper.getInstance().dismiss();
                        EventTracker.logEvent("dh_aged_old_image_fail", errorMessage.toString());
                        EventTracker.logEvent("dh_aged_no_network_show");
                    }
                });
            }

            @Override
            public void onSuccess(byte[] imageBytes) {
                // Only non-null bytes are stored and drawn.
                if (imageBytes != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogHelper.getInstance().dismiss();
                            // The slot again follows the age the request was made for.
                            if (ageIndex == 0) {
                                bytes50 = imageBytes;
                            } else {
                                if (ageIndex == 2) {
                                    bytes80 = imageBytes;
                                } else if (ageIndex == 1) {
                                    bytes65 = imageBytes;
                                }
                            }
                            currentBytes = imageBytes;
                            // As in the transform path, the shown age follows the request, and the
                            // slot, the tabs and the save target all agree.
                            displayedAge = ageIndex;
                            applyAgeVisibility();
                            loadImages();
                            resultImage.setVisibility(View.VISIBLE);
                            bindLongPressCompare();
                        }
                    });
                }

            }
        });
    }

    /**
     * Saves the age on screen. With displayedAge 3 nothing happens. An age already saved only
     * shows the save toast again. Type "g" decodes the cached bytes into a bitmap first, and type
     * "h" saves the cached bitmap. The second argument to saveImageToGallery, 1 to 3, marks which
     * flag to set.
     */
    public void saveCurrentImage() {
        Bitmap bitmap = null;
        if (displayedAge == 0) {
            if (saved50) {
                Toast.makeText(this, getResources().getString(R.string.ac), Toast.LENGTH_SHORT).show();
                return;
            }
            if (ABTestManager.getInstance().getUserType().equals("g")) {
                bitmap = BitmapFactory.decodeByteArray(bytes50, 0, bytes50.length);
            } else if (ABTestManager.getInstance().getUserType().equals("h")) {
                bitmap = bitmap50;
            }
            saveImageToGallery(this, bitmap, 1);
        }
        if (displayedAge == 1) {
            if (saved65) {
                Toast.makeText(this, getResources().getString(R.string.ac), Toast.LENGTH_SHORT).show();
                return;
            }
            if (ABTestManager.getInstance().getUserType().equals("g")) {
                bitmap = BitmapFactory.decodeByteArray(bytes65, 0, bytes65.length);
            } else if (ABTestManager.getInstance().getUserType().equals("h")) {
                bitmap = bitmap65;
            }
            saveImageToGallery(this, bitmap, 2);
        }
        if (displayedAge == 2) {
            if (saved80) {
                Toast.makeText(this, getResources().getString(R.string.ac), Toast.LENGTH_SHORT).show();
                return;
            }
            if (ABTestManager.getInstance().getUserType().equals("g")) {
                bitmap = BitmapFactory.decodeByteArray(bytes80, 0, bytes80.length);
            } else if (ABTestManager.getInstance().getUserType().equals("h")) {
                bitmap = bitmap80;
            }
            saveImageToGallery(this, bitmap, 3);
        }
    }

    /**
     * Spends one trial voucher if any remain; confirming decrements the count, sets
     * unlockedByReward and calls onResume directly so the access check runs again and shows the
     * result. With no vouchers left, the VIP page opens.
     */
    public void unlockWithReward() {
        EventTracker.logEvent("dh_aged_check_result");
        if (TrialVoucherManager.hasReceiveCount()) {
            PromptDialogs.getInstance().showConsumeDialog(this, new ActionCallback() {
                @Override
                public void onCancel(Object option) {
                }

                @Override
                public void onConfirm(Object option) {
                    TrialVoucherManager.decrementReceiveCount();
                    unlockedByReward = true;
                    EventTracker.logEvent("dh_aged_enter_result");
                    onResume();
                }
            }, "aged_result");
        } else {
            SvipNavigator.showSvipInsideActivity(this, 6);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the voucher unlock so it applies only to this page instance.
        unlockedByReward = false;
        AppLogger.debug("PreOldResultA", "onDestroy()");
    }

    /**
     * Writes the bitmap to the gallery and sets the flag for that index on success (1 to age 50, 2
     * to 65, 3 to 80). On failure it clears the flag so the user can try again; an index outside 1
     * to 3 changes no flag.
     */
    public void saveImageToGallery(Context context, Bitmap bitmap, int index) {
        boolean success = FileDownloader.saveBitmapAndScan(context, bitmap);

        if (success) {
            Toast.makeText(this, getResources().getString(R.string.ac), Toast.LENGTH_SHORT).show();
            switch (index) {
                case 1:
                    saved50 = true;
                    break;
                case 2:
                    saved65 = true;
                    break;
                case 3:
                    saved80 = true;
                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.q0), Toast.LENGTH_SHORT).show();
            switch (index) {
                case 1:
                    saved50 = false;
                    break;
                case 2:
                    saved65 = false;
                    break;
                case 3:
                    saved80 = false;
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Turns the EXIF orientation tag into degrees to rotate: 90, 180 or 270 for the plain rotation
     * values. Any other value, including mirrored orientations, a missing tag or an unreadable
     * file, gives 0.
     */
    public static int getExifRotation(String imagePath) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0; // 默认不需要旋转
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }


    /**
     * Rotates around the origin with a filtered matrix copy; on any throwable, including running
     * out of memory, it logs the error and returns the input unrotated.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Throwable t) {
            AppLogger.error("PreOldResultA", t.toString());
        }
        return bitmap;
    }


}
