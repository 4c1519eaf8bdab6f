/*
 * Shows the result of a love match between two signs. readIntent pulls the match result and two
 * 1-based sign ids from the launching intent. bindViews then finds the views and fills them with
 * styled text and per-sign images, and setListeners wires the clicks. readIntent must run before
 * bindViews, because bindViews indexes the four parallel sign tables with those ids. Pressing back
 * either offers a rating dialog once, whose confirmation requests a trial voucher through
 * shareCallback, or returns result code 1 to the caller; the reselect button reopens the love
 * selection screen.
 */
package com.zalnevo.predictor.love.constellation;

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
import android.widget.TextView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.AppActivity;
import com.zalnevo.predictor.activity.PreMainLauncher;
import com.zalnevo.predictor.beans.httpcontrolbean.ArticleItem;
import com.zalnevo.predictor.beans.lovebean.LoveMatchResult;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.trialvoucher.ActionCallback;
import com.zalnevo.predictor.trialvoucher.PromptDialogs;
import com.zalnevo.predictor.trialvoucher.TrialVoucherManager;
import com.zalnevo.predictor.trialvoucher.TrialVoucherResultCallback;
import com.zalnevo.predictor.love.LoveMainActivity;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class LoveResultActivity extends AppActivity implements View.OnClickListener{

    private ImageView backButton;
    private ImageView firstAvatar;
    private ImageView secondAvatar;
    private ImageView firstBackground;
    private ImageView secondBackground;
    private TextView percentText;
    private TextView reselectButton;
    private TextView articleText;
    private TextView footerText;
    private TextView firstNameText;
    private TextView secondNameText;
    private RelativeLayout firstMatchLayout;
    private RelativeLayout secondMatchLayout;
    private TextView firstMatchLabel;
    private TextView secondMatchLabel;
    private ImageView bestMatchIconOne;
    private ImageView bestMatchIconTwo;
    private Activity activity;
    /**
     * Key of the extra put on the result intent in onBackPressed; the value stored under it is 1.
     */
    private static String RESULT_KEY = "request_result";

    private StringBuilder contentBuilder;

    private LoveMatchResult matchResult;
    /**
     * Sign ids are 1-based: every table below is read at id - 1, so each id must be 1 to 12
     * because each table holds 12 entries. bestMatchOne and bestMatchTwo follow the same rule
     * against matchIcons.
     */
    private int firstSignId, secondSignId, bestMatchOne, bestMatchTwo;
    /**
     * Set once the rating dialog has been shown, so a later back press takes the plain finish path
     * instead of showing it again.
     */
    private boolean adShown = false;
    /**
     * Parallel tables: position id - 1 in signBackgrounds, signAvatars, signNames and matchIcons
     * all belong to the same sign, so reordering one means reordering all four.
     */
    private final static int[] signBackgrounds = new int[]{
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
            R.drawable.g6
    };

    private final static int[] signAvatars = new int[]{
            R.drawable.jm,
            R.drawable.ko,
            R.drawable.k7,
            R.drawable.jo,
            R.drawable.k9,
            R.drawable.kq,
            R.drawable.ka,
            R.drawable.ki,
            R.drawable.kg,
            R.drawable.jq,
            R.drawable.jk,
            R.drawable.kc
    };

    private final static int[] signNames = new int[]{
            R.string.lk,
            R.string.lt,
            R.string.ln,
            R.string.ll,
            R.string.lo,
            R.string.lu,
            R.string.lp,
            R.string.ls,
            R.string.lr,
            R.string.lm,
            R.string.lj,
            R.string.lq
    };

    private final static int[] matchIcons = new int[]{
            R.drawable.jl,
            R.drawable.kn,
            R.drawable.k6,
            R.drawable.jn,
            R.drawable.k8,
            R.drawable.kp,
            R.drawable.k_,
            R.drawable.kh,
            R.drawable.kf,
            R.drawable.jp,
            R.drawable.jj,
            R.drawable.kb
    };

    /**
     * The extra must be a String coupon type. The cast only holds while this activity is an RxAppCompatActivity.
     */
    private ActionCallback shareCallback = new ActionCallback() {
        @Override
        public void onConfirm(Object extra) {
            String couponsType = (String)extra;
            RxAppCompatActivity baseActivity = (RxAppCompatActivity)activity;
            // The voucher callback is given the same coupon type that is passed to
            // requestTrialVoucher, so both sides agree on which voucher is being requested.
            TrialVoucherResultCallback trialVoucherResultCallback = new TrialVoucherResultCallback(baseActivity);
            trialVoucherResultCallback.setCouponsType(couponsType);
            TrialVoucherManager.requestTrialVoucher(baseActivity, trialVoucherResultCallback, 1, couponsType);
        }

        @Override
        public void onCancel(Object extra) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bc);
        // Kept in a field so the anonymous shareCallback can reach this activity and cast it to
        // RxAppCompatActivity.
        activity = this;
        try {
            // Order matters: readIntent fills matchResult and the ids that bindViews reads, and
            // setListeners needs the views bindViews found. An exception in any step skips the
            // steps after it, so later views may stay unfilled and without listeners.
            readIntent();
            bindViews();
            setListeners();
        }
        catch (Exception e)
        {

        }

    }

    public void bindViews()
    {
        firstAvatar = (ImageView)findViewById(R.id.r3);
        secondAvatar = (ImageView)findViewById(R.id.rc);
        firstBackground = (ImageView)findViewById(R.id.r4);
        secondBackground = (ImageView)findViewById(R.id.rd);
        percentText = (TextView)findViewById(R.id.ra);
        reselectButton = (TextView)findViewById(R.id.rb);
        articleText = (TextView)findViewById(R.id.s1);
        firstNameText = (TextView)findViewById(R.id.r9);
        secondNameText = (TextView)findViewById(R.id.rh);
        backButton = (ImageView) findViewById(R.id.h1);
        footerText = (TextView) findViewById(R.id.h3);
        bestMatchIconOne = (ImageView) findViewById(R.id.r6);
        bestMatchIconTwo = (ImageView) findViewById(R.id.rf);
        firstMatchLayout = (RelativeLayout) findViewById(R.id.r5);
        secondMatchLayout = (RelativeLayout) findViewById(R.id.re);
        firstMatchLabel = (TextView) findViewById(R.id.r7);
        secondMatchLabel = (TextView) findViewById(R.id.rg);

        // Highlight the sign name between the prefix and suffix texts
        int firstStringOne = getResources().getString(R.string.l9).length() + 1;
        // The span starts after the prefix and its following space. For example, a 4-char prefix
        // and a 3-char name give the range 5 to 8, which covers just the name.
        int firstStringTwo = getResources().getString(signNames[firstSignId - 1]).length();
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.l9) + " " + getResources().getString(signNames[firstSignId - 1]) + " " + getResources().getString(R.string.l_));
        ForegroundColorSpan firstColorBlack = new ForegroundColorSpan(getResources().getColor(R.color.fq));
        spannableString.setSpan(firstColorBlack, firstStringOne, firstStringTwo + firstStringOne, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, firstStringOne, firstStringTwo + firstStringOne, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        firstMatchLabel.setText(spannableString);

        // Same color and bold styling as the first label, built from the second sign's name.
        int secondStringOne = getResources().getString(R.string.l9).length() + 1;
        int secondStringTwo = getResources().getString(signNames[secondSignId - 1]).length();
        SpannableString spannableString2 = new SpannableString(getResources().getString(R.string.l9) + " " + getResources().getString(signNames[secondSignId - 1]) + " " + getResources().getString(R.string.l_));
        ForegroundColorSpan secondColorBlack = new ForegroundColorSpan(getResources().getColor(R.color.fq));
        spannableString2.setSpan(secondColorBlack, secondStringOne, secondStringTwo + secondStringOne, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        StyleSpan styleSpan2 = new StyleSpan(Typeface.BOLD);
        spannableString2.setSpan(styleSpan2, secondStringOne, secondStringTwo + secondStringOne, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        secondMatchLabel.setText(spannableString2);

        contentBuilder = new StringBuilder("");
        // Start offsets and lengths of the type-1 items, stored as strings and parsed back when
        // the spans are applied. Both lists grow together, so index i in one pairs with index i in
        // the other.
        List<String> start = new ArrayList<>();
        List<String> length = new ArrayList<>();
        for(int i = 0; i < matchResult.getContent().getArticle().size(); i ++)
        {
            // Taken before appending, so it points at this item's first character in the final
            // text.
            int articleStart = contentBuilder.length();
            int articleLength = ((ArticleItem) matchResult.getContent().getArticle().get(i)).getText().length();
            // Items of type 1 are titles and get highlighted below
            if(((ArticleItem) matchResult.getContent().getArticle().get(i)).getType() == 1)
            {
                start.add(String.valueOf(articleStart));
                length.add(String.valueOf(articleLength));
            }

            // Items are separated by a blank line, with none after the last. For example, "A"
            // (type 1) then "BC" gives "A\n\nBC" with a title span from 0 to 1. An empty article
            // list leaves the text empty.
            if(i == matchResult.getContent().getArticle().size() - 1)
            {
                contentBuilder.append(((ArticleItem) matchResult.getContent().getArticle().get(i)).getText());
            }
            else
            {
                contentBuilder.append(((ArticleItem) matchResult.getContent().getArticle().get(i)).getText()).append('\n').append('\n');
            }
        }

        SpannableString articleText = new SpannableString(contentBuilder.toString());
        for(int i = 0; i < start.size(); i ++)
        {
            // Each title range gets a 16 dip size and a color span over the same offsets.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.ch));
            articleText.setSpan(sizeSpan, Integer.valueOf(start.get(i)), Integer.valueOf(start.get(i)) + Integer.valueOf(length.get(i)), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            articleText.setSpan(foregroundColorSpan, Integer.valueOf(start.get(i)), Integer.valueOf(start.get(i)) + Integer.valueOf(length.get(i)), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        this.articleText.setText(articleText);

        // Only the "%" sign is shrunk to 12 dip. For percent 85 the text is "85%", percentLength
        // is 2, and the span covers 2 to 3.
        SpannableString spannableString3 = new SpannableString(String.valueOf(matchResult.getPercent()) + "%");
        int percentLength = String.valueOf(matchResult.getPercent()).length();
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
        spannableString3.setSpan(sizeSpan, percentLength, percentLength + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        percentText.setText(spannableString3);
        firstNameText.setText(signNames[firstSignId - 1]);
        secondNameText.setText(signNames[secondSignId - 1]);
        firstAvatar.setBackground(getResources().getDrawable(signAvatars[firstSignId - 1]));
        secondAvatar.setBackground(getResources().getDrawable(signAvatars[secondSignId - 1]));
        firstBackground.setBackground(getResources().getDrawable(signBackgrounds[firstSignId - 1]));
        secondBackground.setBackground(getResources().getDrawable(signBackgrounds[secondSignId - 1]));
        footerText.setText(getText(R.string.kr));
        // The best-match icons use the first element of each list taken in readIntent.
        bestMatchIconOne.setBackground(getResources().getDrawable(matchIcons[bestMatchOne - 1]));
        bestMatchIconTwo.setBackground(getResources().getDrawable(matchIcons[bestMatchTwo - 1]));
    }

    public void setListeners()
    {
        reselectButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        firstMatchLayout.setOnClickListener(this);
        secondMatchLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back goes through onBackPressed so the rating prompt also applies to the on-screen
        // button. Reselect logs an event, opens LoveMainActivity and finishes this screen.
        switch(id)
        {
            case R.id.h1:
                onBackPressed();
                break;
            case R.id.rb:
                EventTracker.logEvent("match_result_reselect_love");
                startActivity(new Intent(this, LoveMainActivity.class));
                finish();
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The rating dialog is offered once before leaving
        if(!adShown && TrialVoucherManager.shouldShowBaseRating())
        {
            showAdThenFinish();
        }
        else
        {
            // When no dialog is shown, the caller receives result code 1 with the value 1 under
            // RESULT_KEY.
            Intent intent = new Intent();
            intent.putExtra(RESULT_KEY, 1);
            setResult(1, intent);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void showAdThenFinish() {

        // The condition is checked again here because the method is public. When it is false, the
        // activity just finishes, without setting a result.
        if (!adShown && TrialVoucherManager.shouldShowBaseRating()) {
            // Set before the dialog is shown, so any back press while it is up or after it goes
            // straight to the finish path.
            adShown = true;
            PromptDialogs.getInstance().showRatingDialog(this, new ActionCallback() {
                @Override
                public void onConfirm(Object extra) {
                    // A good rating earns the store-comment trial voucher.
                    shareCallback.onConfirm("comment");

                }

                @Override
                public void onCancel(Object extra) {
                    // Declining the rating sends the user to the pre-main screen; on this path
                    // this activity sets no result here.
                    PreMainLauncher.launchPreMain(LoveResultActivity.this);
                }
            });
        } else {
            finish();
        }
    }

    public void readIntent()
    {
        EventTracker.logEvent("enter_match_result_love");
        Intent intent = getIntent();
        // "result" must hold a LoveMatchResult whose two best-match lists are non-empty. Only
        // their first elements are used, each unboxed to an int.
        matchResult = (LoveMatchResult)intent.getSerializableExtra("result");
        bestMatchOne = (Integer)matchResult.getBest_match1_list().get(0);
        bestMatchTwo = (Integer)matchResult.getBest_match2_list().get(0);
        // A missing id extra reads as 0, which would become index -1 in the sign tables.
        firstSignId = intent.getIntExtra("firstId", 0);
        secondSignId = intent.getIntExtra("secondId", 0);
    }

}
