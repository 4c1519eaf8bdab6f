/*
 * Shows the love-compatibility result for two zodiac signs whose indexes, score and remark arrive
 * as intent extras, and hides it behind a subscription banner and a rewarded-ad entry unless the
 * user is VIP or still has a free chance. onCreate may open the subscription screen and set
 * vipShown. When the user comes back from it, onRestart may offer the rewarded-ad dialog a single
 * time, guarded by a stored preference flag. onResume picks between the result view and the
 * paywall on every return. Leaving through back or the close button can first show a rating
 * dialog, which can lead to a trial-voucher request.
 */
package com.zalnevo.predictor.love.zodiac;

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
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.love.LoveMainActivity;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.svip.SvipNavigator;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;
import com.zalnevo.predictor.trialvoucher.ActionCallback;
import com.zalnevo.predictor.trialvoucher.PromptDialogs;
import com.zalnevo.predictor.trialvoucher.TrialVoucherManager;
import com.zalnevo.predictor.trialvoucher.TrialVoucherResultCallback;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class ZodiacResultActivity extends AppActivity implements View.OnClickListener
{

    /**
     * Extra name under which onBackPressed returns the value 1 to the caller.
     */
    private static String resultKey = "request_result";

    /**
     * Kept so shareCallback, an anonymous object, can cast the host to RxAppCompatActivity when
     * requesting a voucher.
     */
    private Activity activity;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView firstBadge;
    private ImageView secondBadge;
    private TextView firstName;
    private TextView secondName;
    private TextView firstResultText;
    private TextView secondResultText;
    /**
     * Sign indexes read from the intent; they index the four 12-entry arrays below, so values
     * outside 0..11 throw ArrayIndexOutOfBoundsException in initViews.
     */
    private int firstId;
    private int secondId;

    private ImageView firstBestImage;
    private ImageView secondBestImage;
    /**
     * Indexes into bestIcons, read from the "firstId_best" and "secondId_best" extras.
     */
    private int firstBestIndex;
    private int secondBestIndex;

    private TextView vipButton;
    private ImageView vipBannerImage;

    private TextView continueButton;
    private TextView remarkText;
    private TextView scoreText;
    private TextView hintText;
    private ImageView closeButton;

    private ScrollView mScrollView;

    /**
     * Set by showExitAd so the rating dialog appears at most once per activity instance; the
     * second back press then returns the result.
     */
    private boolean exitAdShown = false;
    private String resultRemark;
    private String resultScore;

    private RelativeLayout mAdContainer;

    /**
     * True only after onCreate opened the subscription screen; onRestart uses it to know the user
     * is returning from that screen and then clears it.
     */
    private boolean vipShown = false;

    /**
     * Reacts to the rewarded-ad dialog: skipping hides the ad entry, watching asks AdManager to
     * show a cached ad or load one, using the application context.
     */
    private AdDialog.AdDialogListener adDialogListener = new AdDialog.AdDialogListener()
    {
        @Override
        public void onSkip()
        {
            mAdContainer.setVisibility(View.GONE);
        }

        @Override
        public void onWatch()
        {
            AdManager.getInstance().showOrLoadAd(PreApp.getAppContext(), false);
        }
    };

    /**
     * The four arrays are parallel tables indexed by the same sign index 0..11; the badge table
     * reuses four drawables among the twelve signs.
     */
    private static final int[] zodiacIcons = {
            R.drawable.n0,
            R.drawable.nc,
            R.drawable.nh,
            R.drawable.ne,
            R.drawable.mw,
            R.drawable.ng,
            R.drawable.my,
            R.drawable.mx,
            R.drawable.mz,
            R.drawable.nf,
            R.drawable.mv,
            R.drawable.nd};

    private static final int[] zodiacNames = {
            R.string.k5,
            R.string.k2,
            R.string.k8,
            R.string.k4,
            R.string.jy,
            R.string.k7,
            R.string.k0,
            R.string.jz,
            R.string.k1,
            R.string.k6,
            R.string.jx,
            R.string.k3
    };

    private static final int[] zodiacBadgeIcons = {
            R.drawable.g7,
            R.drawable.g6,
            R.drawable.g8,
            R.drawable.g6,
            R.drawable.g7,
            R.drawable.g9,
            R.drawable.g7,
            R.drawable.g9,
            R.drawable.g8,
            R.drawable.g9,
            R.drawable.g8,
            R.drawable.g6};

    private static final int[] bestIcons = {
            R.drawable.n6,
            R.drawable.n7,
            R.drawable.nb,
            R.drawable.n9,
            R.drawable.n2,
            R.drawable.na,
            R.drawable.n4,
            R.drawable.n3,
            R.drawable.n5,
            R.drawable.n_,
            R.drawable.n1,
            R.drawable.n8};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A non-VIP user without a free chance is sent straight to the subscription screen before
        // the layout is even set.
        if (!PurchaseStore.isVip())
        {
            boolean hasFreeChance = AdManager.getInstance().hasFreeChance();
            if (!hasFreeChance)
            {
                SvipNavigator.showSvipInsideActivity(this, 25);
                vipShown = true;

                // 免广告入口
            }
        }

        // setContentView must precede initViews because findViewById needs the inflated layout,
        // and readIntentExtras must precede initViews because the spans and images are built from
        // the extras.
        setContentView(R.layout.dp);
        activity = this;

        readIntentExtras();
        initViews();
        bindListeners();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        boolean vip = PurchaseStore.isVip();
        // Only a user who is still not VIP after returning goes on to the ad offer.
        if (!vip && !PurchaseStore.isVip())
        {
            // Runs once per trip to the subscription screen started in onCreate, because vipShown
            // is cleared right away.
            if (vipShown)
            {
                EventTracker.trackEvent("love_zodiac_guide");
                vipShown = false;
                boolean firstEnterZodiac = PreferenceHelper.getBoolean("ad_first_enter_zodiac", false);
                // While the stored flag is unset, the ad entry is hidden and the dialog is offered
                // instead; setting the flag below keeps the dialog from showing again and lets
                // onResume show the entry.
                if (!firstEnterZodiac)
                {
                    mAdContainer.setVisibility(View.GONE);
                    boolean adReady = AdManager.getInstance().isAdReady();
                    if (adReady && !PurchaseStore.isVip())
                    {
                        boolean hasFreeChance = AdManager.getInstance().hasFreeChance();
                        if (!hasFreeChance)
                        {
                            AppLogger.e("ZodiacResultActivity", "有缓存视频，展示激励视频弹窗");

                            AdDialog.getInstance().show(this, 25, adDialogListener);
                            PreferenceHelper.putBoolean("ad_first_enter_zodiac", true);
                        }

                    }
                }
            }

        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        boolean vip = PurchaseStore.isVip();
        // A VIP user or one with a free chance sees the result; anyone else sees the banner and
        // subscription button instead of the scroll view.
        if (vip || AdManager.getInstance().hasFreeChance())
        {
            mScrollView.setVisibility(View.VISIBLE);
            vipBannerImage.setVisibility(View.GONE);
            vipButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.VISIBLE);
            mAdContainer.setVisibility(View.GONE);
            // 免广告后的结果页
            EventTracker.trackEvent("love_zodiac_result");
        } else
        {
            mScrollView.setVisibility(View.GONE);
            vipBannerImage.setVisibility(View.VISIBLE);
            vipButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.GONE);
            mAdContainer.setVisibility(View.VISIBLE);


            // The ad entry ends up visible only if an ad is cached, the dialog has already been
            // offered once, and it is not currently on screen; otherwise it is hidden.
            boolean isReady = AdManager.getInstance().isAdReady();
            boolean firstEnterZodiac = PreferenceHelper.getBoolean("ad_first_enter_zodiac", false);
            if (isReady && firstEnterZodiac && !AdDialog.getInstance().isShowing())
            {
                // 未购买，显示广告，去广告入口
                mAdContainer.setVisibility(View.VISIBLE);
                EventTracker.trackEvent("ad_result_show_btn", String.valueOf(25), "");
            }
            else
            {
                mAdContainer.setVisibility(View.GONE);

            }
        }
    }

    public void initViews()
    {
        mScrollView = findViewById(R.id.ex);

        vipBannerImage = findViewById(R.id.ev);
        vipButton = findViewById(R.id.dw);

        firstIcon = findViewById(R.id.dx);
        secondIcon = findViewById(R.id.e7);
        firstBadge = findViewById(R.id.dy);
        secondBadge = findViewById(R.id.e8);

        scoreText = findViewById(R.id.e5);
        continueButton = findViewById(R.id.e6);
        remarkText = findViewById(R.id.ew);
        firstName = findViewById(R.id.e3);
        secondName = findViewById(R.id.eb);
        closeButton = findViewById(R.id.h1);
        hintText = findViewById(R.id.h3);

        firstBestImage = findViewById(R.id.e0);
        secondBestImage = findViewById(R.id.e_);

        mAdContainer = findViewById(R.id.du);

        firstResultText = findViewById(R.id.e1);
        secondResultText = findViewById(R.id.ea);


        // The offset skips the prefix string plus its trailing space, so the span covers exactly
        // the sign name; for a 4-character prefix and a 3-character name the span runs from 5 to
        // 8.
        int markOffset = getResources().getString(R.string.l9).length() + 1;
        int length = getResources().getString(zodiacNames[firstId]).length();
        int totalLength = length + markOffset;
        SpannableString spannableString1 = new SpannableString
                (getResources().getString(R.string.l9) + " "
                        + getResources().getString(zodiacNames[firstId])
                        + " " + getResources().getString(R.string.l_));

        int color = getResources().getColor(R.color.f2);
        spannableString1.setSpan(new ForegroundColorSpan(color), markOffset, totalLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString1.setSpan(new StyleSpan(Typeface.BOLD), markOffset, totalLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        firstResultText.setText(spannableString1);

        // Same span layout as above, applied to the second sign.
        markOffset = getResources().getString(R.string.l9).length() + 1;
        length = getResources().getString(zodiacNames[secondId]).length();
        totalLength = length + markOffset;
        SpannableString spannableString2 = new SpannableString
                (getResources().getString(R.string.l9) + " "
                        + getResources().getString(zodiacNames[secondId])
                        + " " + getResources().getString(R.string.l_));

        color = getResources().getColor(R.color.f2);
        spannableString2.setSpan(new ForegroundColorSpan(color), markOffset, totalLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString2.setSpan(new StyleSpan(Typeface.BOLD), markOffset, totalLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        secondResultText.setText(spannableString2);

        remarkText.setText(resultRemark);

        // Only the "%" after the number is shrunk to 12dp; for a score of 87 the text is "87%" and
        // the span covers index 2 to 3.
        SpannableString spannableScore = new SpannableString(resultScore + "%");
        // resultScore is never null here because readIntentExtras builds it with String.valueOf on
        // an int that defaults to 0.
        int scoreLength = resultScore.length();
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
        spannableScore.setSpan(span, scoreLength, scoreLength + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        scoreText.setText(spannableScore);

        firstName.setText(zodiacNames[firstId]);
        secondName.setText(zodiacNames[secondId]);

        firstIcon.setBackground(getResources().getDrawable(zodiacIcons[firstId]));
        secondIcon.setBackground(getResources().getDrawable(zodiacIcons[secondId]));
        firstBadge.setBackground(getResources().getDrawable(zodiacBadgeIcons[firstId]));
        secondBadge.setBackground(getResources().getDrawable(zodiacBadgeIcons[secondId]));
        hintText.setText(getText(R.string.ky));

        firstBestImage.setBackground(getResources().getDrawable(bestIcons[firstBestIndex]));
        secondBestImage.setBackground(getResources().getDrawable(bestIcons[secondBestIndex]));
    }

    /**
     * The four views share this activity as listener, and onClick tells them apart by view id.
     */
    public void bindListeners()
    {
        continueButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        vipButton.setOnClickListener(this);
        mAdContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Tapping the ad entry shows or loads the rewarded ad and records the click with the
            // same value 25 used by the other ad and subscription calls.
            case R.id.du:
                AdManager.getInstance().showOrLoadAd(this, false);
                EventTracker.trackEvent("ad_result_click_btn", String.valueOf(25), "");
                break;

            case R.id.dw:
                SvipNavigator.showSvipInsideActivity(this, 25);
                break;

            // Continue opens the love main screen and finishes this one, so back from there does
            // not return to the result.
            case R.id.e6:
                EventTracker.trackEvent("love_zodiac_continue");
                Intent intent = new Intent(this, LoveMainActivity.class);
                startActivity(intent);
                finish();
                break;

            // The close button goes through onBackPressed, so it gets the same rating and exit
            // handling as the system back key.
            case R.id.h1:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // When the rating dialog is due and has not yet been shown, the first back press only
        // shows it; otherwise the caller receives result code 1 with extra value 1.
        if (!exitAdShown && TrialVoucherManager.shouldShowBaseRating())
        {
            showExitAd();
        } else
        {
            Intent intent = new Intent();
            intent.putExtra(resultKey, 1);
            setResult(1, intent);
            finish();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

    }

    /**
     * Repeats the check from onBackPressed so a direct call still shows the dialog at most once
     * and otherwise just finishes. On confirm the "comment" voucher is requested through
     * shareCallback; on cancel the pre-main launcher is started. Neither path finishes this
     * activity here.
     */
    public void showExitAd()
    {
        if (!exitAdShown && TrialVoucherManager.shouldShowBaseRating())
        {
            exitAdShown = true;
            PromptDialogs.getInstance().showRatingDialog(this, new ActionCallback()
            {
                @Override
                public void onConfirm(Object data)
                {
                    // A good rating earns the store-comment trial voucher.
                    shareCallback.onConfirm("comment");
                }

                @Override
                public void onCancel(Object data)
                {
                    PreMainLauncher.launchPreMain(ZodiacResultActivity.this);
                }
            });
        } else
        {
            finish();
        }
    }

    /**
     * Missing integer extras default to 0, so the first sign and first best icon are used; a
     * missing remark leaves resultRemark null.
     */
    public void readIntentExtras()
    {
        Intent intent = getIntent();
        firstId = intent.getIntExtra("firstId", 0);
        secondId = intent.getIntExtra("secondId", 0);
        firstBestIndex = intent.getIntExtra("firstId_best", 0);
        secondBestIndex = intent.getIntExtra("secondId_best", 0);

        resultRemark = intent.getStringExtra("result_remark");
        resultScore = String.valueOf(intent.getIntExtra("result_score", 0));
    }

    /**
     * Builds a TrialVoucherResultCallback for the coupon type passed in, then requests that
     * voucher with the value 1; cancelling does nothing.
     */
    private ActionCallback shareCallback = new ActionCallback()
    {
        @Override
        public void onConfirm(Object data)
        {
            // data must be a String coupon type. The host activity must be an RxAppCompatActivity, or the cast
            // throws ClassCastException.
            String couponsType = (String) data;
            RxAppCompatActivity rxFragment2Activity = (RxAppCompatActivity) activity;
            TrialVoucherResultCallback callback = new TrialVoucherResultCallback(rxFragment2Activity);
            callback.setCouponsType(couponsType);
            TrialVoucherManager.requestTrialVoucher(rxFragment2Activity, callback,
                    1, couponsType);
        }

        @Override
        public void onCancel(Object data)
        {
        }
    };

}
