/*
 * Shows the outcome of a two-sign match: the two chosen signs, a score with a smaller percent
 * mark, and a remark, all built from the starting intent's extras. onCreate reads the extras
 * before building views, because initViews indexes the drawable and string tables with them. Users
 * without VIP and without a free chance are first sent to the SVIP page; when they return,
 * onRestart may offer a rewarded-ad dialog once, and onResume hides or shows the result each time
 * the page comes to the front. Leaving goes through onBackPressed and showExitAd, which may show a
 * rating dialog once and can request a trial voucher.
 */
package com.zalnevo.predictor.love.blood;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.activity.AppActivity;
import com.zalnevo.predictor.activity.PreMainLauncher;
import com.zalnevo.predictor.ads.AdDialog;
import com.zalnevo.predictor.ads.AdManager;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.trialvoucher.ActionCallback;
import com.zalnevo.predictor.trialvoucher.PromptDialogs;
import com.zalnevo.predictor.trialvoucher.TrialVoucherManager;
import com.zalnevo.predictor.trialvoucher.TrialVoucherResultCallback;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.love.LoveMainActivity;
import com.zalnevo.predictor.svip.SvipNavigator;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;

public class BloodResultActivity extends AppActivity implements View.OnClickListener {

    /**
     * One fixed ring image per side; index 0 is always used for the first ring and index 1 for the
     * second.
     */
    private static final int[] ringDrawables = {
            R.drawable.ml,
            R.drawable.mk,
    };

    /**
     * signDrawables, signNames and bestDrawables each hold four entries, so firstId, secondId and
     * the two best indices must be 0 to 3.
     */
    private static final int[] signDrawables = {
            R.drawable.mh,
            R.drawable.mj,
            R.drawable.mi,
            R.drawable.mp,
    };

    private static final int[] signNames = {
            R.string.jr,    R.string.jt,
            R.string.js,    R.string.ju,
    };

    private static final int[] bestDrawables = {
            R.drawable.mq,
            R.drawable.ms,
            R.drawable.mr,
            R.drawable.mt,
    };

    private TextView titleText;
    private ImageView backButton;
    private TextView scoreText;
    private TextView remarkText;
    private RelativeLayout adLayout;
    private TextView continueButton;
    private ImageView vipIcon;
    private TextView vipButton;
    private ImageView signIcon1;
    private ImageView signIcon2;
    private ImageView ringIcon1;
    private ImageView ringIcon2;
    private ImageView bestIcon1;
    private ImageView bestIcon2;
    private TextView signNameText1;
    private TextView signNameText2;
    private TextView signTitle1;
    private TextView signTitle2;
    private ScrollView scrollView;
    private int firstId;
    private int secondId;
    private int firstBestIndex;
    private int secondBestIndex;
    private String resultRemark;
    private String resultScore;
    /**
     * Set before the rating dialog opens, so a second back press skips it and finishes with a
     * result.
     */
    private boolean dialogShown = false;
    /**
     * Kept so shareListener can reach this activity from inside the anonymous callback.
     */
    private Activity activity;
    /**
     * True only when onCreate sent the user to the SVIP page; onRestart consumes it so the ad
     * offer runs once per creation.
     */
    private boolean adPending = false;
    private static String resultKey = "request_result";

    /**
     * The lock check happens before setContentView, so the SVIP page opens first and this activity
     * is still laid out behind it.
     */
    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        if
        (!PurchaseStore.isVip() && !AdManager.getInstance().hasFreeChance())
        {
            SvipNavigator.showSvipInsideActivity(this, 24);
            adPending = true;
        }
        setContentView(R.layout.dn);
        activity = this;
        readIntentExtras();
        initViews();
        setListeners();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user comes back from the SVIP page opened in onCreate; a purchase made
        // there makes isVip true and skips the ad offer.
        if (!PurchaseStore.isVip() && adPending) {
            EventTracker.onEvent("love_blood_guide");
            adPending = false;
            // The preference is false only until the dialog has been shown once, so the dialog is
            // offered at most once across all visits, not once per visit.
            if (!PreferenceHelper.getBoolean("ad_first_enter_blood", false)) {
                adLayout.setVisibility(View.GONE);
                if (AdManager.getInstance().isAdReady() && !PurchaseStore.isVip() && !AdManager.getInstance().hasFreeChance()) {
                    AppLogger.error("BloodResultActivity","有缓存视频，展示激励视频弹窗");
                    AdDialog.getInstance().show(this, 24, adDialogListener);
                    PreferenceHelper.putBoolean("ad_first_enter_blood", true);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without VIP or a free chance the result stays hidden and the VIP entry is shown;
        // otherwise the full result appears and the view is logged.
        if (!PurchaseStore.isVip() && !AdManager.getInstance().hasFreeChance()) {
            scrollView.setVisibility(View.GONE);
            vipIcon.setVisibility(View.VISIBLE);
            vipButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.GONE);
            adLayout.setVisibility(View.VISIBLE);
            if (AdManager.getInstance().isAdReady()) {
                // The ad button appears only when an ad is cached, the one-time dialog has already
                // been offered, and the dialog is not open at the moment; in every other case it
                // stays hidden.
                if (PreferenceHelper.getBoolean("ad_first_enter_blood", false) && !AdDialog.getInstance().isShowing()) {
                    adLayout.setVisibility(View.VISIBLE);
                    EventTracker.onEvent("ad_result_show_btn", String.valueOf(24), "");
                } else {
                    adLayout.setVisibility(View.GONE);
                }
            } else {
                adLayout.setVisibility(View.GONE);
            }
        } else {
            scrollView.setVisibility(View.VISIBLE);
            vipIcon.setVisibility(View.GONE);
            vipButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.GONE);
            EventTracker.onEvent("love_blood_result");
        }
    }

    /**
     * Lookups must come first, and readIntentExtras must already have run, since every table index
     * and text below comes from the extras.
     */
    public void initViews() {
        scrollView = findViewById(R.id.d4);
        vipIcon = findViewById(R.id.cb);
        vipButton = findViewById(R.id.cc);
        signIcon1 = findViewById(R.id.cd);
        signIcon2 = findViewById(R.id.co);
        ringIcon1 = findViewById(R.id.ce);
        ringIcon2 = findViewById(R.id.cp);
        scoreText = findViewById(R.id.cm);
        continueButton = findViewById(R.id.cn);
        remarkText = findViewById(R.id.d3);
        signTitle1 = findViewById(R.id.ck);
        signTitle2 = findViewById(R.id.cu);
        backButton = findViewById(R.id.h1);
        titleText = findViewById(R.id.h3);
        bestIcon1 = findViewById(R.id.ch);
        bestIcon2 = findViewById(R.id.cs);
        adLayout = findViewById(R.id.c_);
        signNameText1 = findViewById(R.id.ci);
        signNameText2 = findViewById(R.id.ct);
        // highlight the first sign name
        {
            int titleLength;
            int contentLength;
            // The +1 covers the space after the prefix; for a 3-character prefix and a 2-character
            // name the span runs from 4 to 6 and covers only the name.
            titleLength = getResources().getString(R.string.l9).length() + 1;
            contentLength = getResources().getString(signNames[firstId]).length();
            SpannableString spannableString = new SpannableString(getResources().getString(R.string.l9) + " " +
                    getResources().getString(signNames[firstId]) + " " + getResources().getString(R.string.l_));
            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.f0));
            spannableString.setSpan(redSpan, titleLength,
                    titleLength + contentLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(boldSpan, titleLength,
                    titleLength + contentLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            signNameText1.setText(spannableString);
        }
        // highlight the second sign name
        {
            int titleLength;
            int contentLength;
            titleLength = getResources().getString(R.string.l9).length() + 1;
            contentLength = getResources().getString(signNames[secondId]).length();
            SpannableString spannableString = new SpannableString(getResources().getString(R.string.l9) + " " +
                    getResources().getString(signNames[secondId]) + " " + getResources().getString(R.string.l_));
            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.f0));
            spannableString.setSpan(redSpan, titleLength,
                    titleLength + contentLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(boldSpan, titleLength,
                    titleLength + contentLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            signNameText2.setText(spannableString);
        }

        remarkText.setText(resultRemark);
        // For a score of "85" the text is "85%", endLength is 2, and the span 2 to 3 shrinks only
        // the percent sign to 12 dp, because the true argument selects dip units.
        SpannableString spannableString = new SpannableString(resultScore + "%");
        int endLength = resultScore.length();
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(sizeSpan, endLength,
                endLength + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        scoreText.setText(spannableString);
        signTitle1.setText(signNames[firstId]);
        signTitle2.setText(signNames[secondId]);
        signIcon1.setBackground(getResources().getDrawable(signDrawables[firstId]));
        signIcon2.setBackground(getResources().getDrawable(signDrawables[secondId]));
        ringIcon1.setBackground(getResources().getDrawable(ringDrawables[0]));
        ringIcon2.setBackground(getResources().getDrawable(ringDrawables[1]));
        titleText.setText(getText(R.string.kq));
        bestIcon1.setBackground(getResources().getDrawable(bestDrawables[firstBestIndex]));
        bestIcon2.setBackground(getResources().getDrawable(bestDrawables[secondBestIndex]));
    }

    public void setListeners() {
        continueButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        vipButton.setOnClickListener(this);
        adLayout.setOnClickListener(this);
    }

    // implement OnClickListener
    @Override
    public void onClick(View view) {
        // vipButton reopens the SVIP page, the ad layout plays or loads an ad, the back image goes
        // through onBackPressed, and continue opens LoveMainActivity and closes this page.
        switch (view.getId()) {
            case R.id.cc:
                SvipNavigator.showSvipInsideActivity(this, 24);
                break;
            case R.id.c_:
                AdManager.getInstance().showOrLoadAd(this, false);
                EventTracker.onEvent("ad_result_click_btn",String.valueOf(24),"");
                break;
            case R.id.h1:
                onBackPressed();
                break;
            case R.id.cn:
                EventTracker.onEvent("love_blood_continue");
                startActivity(new Intent(this, LoveMainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the rating dialog once when allowed; otherwise returns the result to the caller and finishes.
     */
    @Override
    public void onBackPressed() {
        // Result code 1 with request_result set to 1 is the value
        // LoveMatchingActivity.onActivityResult reads under the same key before clearing its
        // selection.
        if (!dialogShown && TrialVoucherManager.shouldShowBaseRating()) {
            showExitAd();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(resultKey, 1);
        setResult(1, intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Shows the rating dialog once when allowed, otherwise finishes the current page.
     */
    public void showExitAd() {
        // dialogShown flips before the dialog is shown, so the dialog can only appear once on this
        // page even if back is pressed again while it is open.
        if (!dialogShown && TrialVoucherManager.shouldShowBaseRating()) {
            dialogShown = true;
            PromptDialogs.getInstance().showRatingDialog(this, new ActionCallback() {
                @Override
                public void onCancel(Object obj) {
                    // Cancelling the dialog goes to the pre-main screen; this activity is not
                    // finished here.
                    PreMainLauncher.launchPreMain(BloodResultActivity.this);
                }

                @Override
                public void onConfirm(Object obj) {
                    // A good rating earns the store-comment trial voucher.
                    shareListener.onConfirm("comment");
                }
            });
        } else {
            finish();
        }
    }

    /**
     * 判断上个页面传递的数据
     */
    public void readIntentExtras() {
        // Missing int extras fall back to 0, which selects the first table entry; missing string
        // extras come back as null.
        Intent intent = getIntent();
        firstId = intent.getIntExtra("firstId", 0);
        secondId = intent.getIntExtra("secondId", 0);
        firstBestIndex = intent.getIntExtra("firstId_best", 0);
        secondBestIndex = intent.getIntExtra("secondId_best", 0);
        resultRemark = intent.getStringExtra("result_remark");
        resultScore = intent.getStringExtra("result_score");
    }

    /*****************************************
     * 广告展示控制器
     ****************************************/
    private AdDialog.AdDialogListener adDialogListener = new AdDialog.AdDialogListener() {
        // Skipping only hides the ad button; watching plays or loads the ad with the application
        // context, so it does not rely on this activity staying alive.
        @Override
        public void onSkip() {
            adLayout.setVisibility(View.GONE);
        }
        @Override
        public void onWatch() {
            AdManager.getInstance().showOrLoadAd(PreApp.getAppContext(), false);
        }
    };

    /*****************************************
     * 试用劵内部实现
     ****************************************/
    private ActionCallback shareListener = new ActionCallback() {
        // obj is the voucher type string, "comment" when coming from the rating dialog; the cast
        // of activity needs this screen to be an RxAppCompatActivity, and the voucher result is
        // handled by TrialVoucherResultCallback.
        @Override
        public void onConfirm(Object obj) {
            String productBean = (String) obj;
            com.trello.rxlifecycle.components.support.RxAppCompatActivity lifecycleActivity = (com.trello.rxlifecycle.components.support.RxAppCompatActivity) activity;
            TrialVoucherResultCallback resultListener = new TrialVoucherResultCallback(lifecycleActivity);
            resultListener.setCouponsType(productBean);
            TrialVoucherManager.requestTrialVoucher(lifecycleActivity, resultListener,
                    1, productBean);
        }

        @Override
        public void onCancel(Object obj) {}
    };
}
