/*
 * Runs the full-screen subscription page: a four-page pager that advances by itself every 1.5
 * seconds, a price line with tappable agreement and refund links, a buy button and a close button.
 * onCreate reads the entrance code, finds the views, fills the price, wires the clicks and starts
 * the pager, in that order because each later step reads fields set by the earlier ones. Back and
 * close both open SubscribeDialog instead of leaving, so the page ends through that dialog or when
 * an enabled SubscribeFlag arrives on EventBus. SubscribeStub events refresh the price both here
 * and in SvipNavigator.
 */
package com.zalnevo.predictor.svip.svipTW;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.AppActivity;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.svip.subscription.SubscribeFlag;
import com.zalnevo.predictor.svip.subscription.SubscribeStub;
import com.zalnevo.predictor.svip.subscription.SubscriptionManager;
import com.zalnevo.predictor.svip.svipC.SvipNavigator;
import com.zalnevo.predictor.svip.svipC.SvipPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class svipActivityTW extends AppActivity implements View.OnClickListener{
    /**
     * Indicator drawables: index 0 marks the current page and index 1 marks every other page.
     */
    private static final int[] pageIndicatorIcons = new int[] { R.drawable.lo, R.drawable.ln };

    private TextView priceText;

    private ViewPager viewPager;
    private List<Fragment> fragments;


    private ImageView indicatorOne;
    private ImageView indicatorTwo;
    private ImageView indicatorThree;
    private ImageView indicatorFour;

    /**
     * Entrance code from the launching intent, 0 when the extra is absent; passed on to tracking,
     * purchases and SubscribeDialog.
     */
    private int entrance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so that price and subscription events can reach this activity;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.cf);
        readIntent();
        bindViews();
        updatePriceText();
        bindClicks();
        setupPager();
    }

    public void readIntent() {
        Intent intent = getIntent();
        entrance = intent.getIntExtra("subscribe_entrance", 0);
    }

    /**
     * Handles the two buttons bound in bindClicks(): buy starts the purchase, and close behaves
     * exactly like a back press.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.n2:
                buy();
                break;
            case R.id.n1:
                onBackPressed();
            default:
                break;
        }
    }

    public void bindClicks() {
        findViewById(R.id.n2).setOnClickListener(this);
        findViewById(R.id.n1).setOnClickListener(this);
    }

    public void bindViews() {
        viewPager = findViewById(R.id.n0);
        indicatorOne = findViewById(R.id.n6);
        indicatorTwo = findViewById(R.id.n7);
        indicatorThree = findViewById(R.id.n8);
        indicatorFour = findViewById(R.id.n9);
        priceText = findViewById(R.id.n_);
    }

    /**
     * Builds the four pages in display order. Their count drives the wrap in autoScrollHandler and
     * must match the four indicators handled in updateIndicators().
     */
    public void setupPager() {
        fragments = new ArrayList<>();
        fragments.add(new SvipFirstPageFragment());
        fragments.add(new SvipSecondPageFragment());
        fragments.add(new SvipThirdPageFragment());
        fragments.add(new SvipFourthPageFragment());

        SvipPagerAdapter adapter = new SvipPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        // Every page change, whether from a swipe or from the auto-scroll, updates the indicators.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updateIndicators(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The first advance comes 1.5 seconds after setup; after that the runnable reschedules
        // itself.
        autoScrollHandler.postDelayed(autoScrollRunnable, 1500);
    }

    /**
     * Sends the two click events before starting the monthly purchase, passing the entrance and
     * the plan tag to SubscriptionManager.
     */
    public void buy() {
        EventTracker.track("com.ghost.sibyl.svip.monthly.a", "j005", 0, entrance, null, "2");
        EventTracker.track("subscribe_page_click_buy",
                String.valueOf(entrance),
                "subscribe_month");
        SubscriptionManager.getInstance().startPurchase(this,
                "com.ghost.sibyl.svip.monthly.a",
                "subscribe_page_buy_success",
                String.valueOf(entrance),
                "subscribe_month");
    }

    /**
     * Highlights one of the four indicators. For example, position 2 gives the third indicator
     * icon 0 and the other three icon 1. Positions outside 0 to 3 leave the icons unchanged.
     */
    public void updateIndicators(int position) {
        if (position == 0) {
            indicatorOne.setImageDrawable(getResources().getDrawable(pageIndicatorIcons[0]));
            indicatorTwo.setImageDrawable(getResources().getDrawable(pageIndicatorIcons[1]));
            indicatorThree.setImageDrawable(getResources().getDrawable(pageIndicatorIcons[1]));
            indicatorFour.setImageDrawable(getResources().getDrawable(pageIndicatorIcons[1]));

        } else if (position == 1) {
            indicatorOne.setImageDrawable(getResources().getDrawable(pageIndicatorIcons[1]));
            indicatorTwo.setImageDrawable(getResources().getDrawable(pageIndicatorIcons[0]));
            indicatorThree.setImageDrawable(getResources().getDrawable(pageIndicatorIcons[1]));
            indicatorFour.setImageDrawable(getResources().getDrawable(pageIndicatorIcons[1]));

        } else if (position == 2) {
            indicatorOne.setImageDrawable(getResources().getDrawable(pageIndicatorIcons[1]));
            indicatorTwo.setImageDrawable(getResources().getDrawable(pageIndicatorIcons[1]));
            indicatorThree.setImageDrawable(getResources().getDrawable(pageIndicatorIcons[0]));
            indicatorFour.setImageDrawable(getResources().getDrawable(pageIndicatorIcons[1]));

        } else if (position == 3) {
            indicatorOne.setImageDrawable(getResources().getDrawable(pageIndicatorIcons[1]));
            indicatorTwo.setImageDrawable(getResources().getDrawable(pageIndicatorIcons[1]));
            indicatorThree.setImageDrawable(getResources().getDrawable(pageIndicatorIcons[1]));
            indicatorFour.setImageDrawable(getResources().getDrawable(pageIndicatorIcons[0]));

        }
    }


    /**
     * Does not call super, so back never closes the page directly; it shows SubscribeDialog, whose
     * close or cancel finishes this activity.
     */
    @Override
    public void onBackPressed() {
            SubscribeDialog.getInstance().show(this, entrance);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dismisses a dialog that is still showing so its window does not outlive this activity.
        SubscribeDialog.getInstance().dismiss();
        super.onDestroy();
        // Stops the self-rescheduling auto-scroll so that no further page changes are posted.
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
    }

    /**
     * Delivered on the main thread because it updates views; rebuilds the price line here and in
     * SvipNavigator from the stored preference.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubscribeStub stub) {
        updatePriceText();
        SvipNavigator.getInstance().updatePrice(this);
    }

    /**
     * Finishes the page when the posted flag is enabled; a disabled flag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSubscribeEvent(SubscribeFlag flag) {
        if (flag.getEnabled()) {
            finish();
        }
    }

    /**
     * Builds the text that comes before the agreement link: ph, the price and pi, with single
     * spaces and a trailing space, using the oh string when no monthly price is stored. Its length
     * is the offset where buildPriceText() appends pj. For example, a 30-character prefix and an
     * 8-character pj give a link over characters 30 to 38.
     */
    public void updatePriceText() {
        if (!TextUtils.isEmpty(PreferenceHelper.getString("subscribe_month_price_a"))) {
            String month_price = PreferenceHelper.getString("subscribe_month_price_a");
            StringBuilder priceCopy = new StringBuilder();
            priceCopy.append(getResources().getString(R.string.ph));
            priceCopy.append(" ");
            priceCopy.append(month_price);
            priceCopy.append(" ");
            priceCopy.append(getResources().getString(R.string.pi));
            priceCopy.append(" ");
            priceText.setText(buildPriceText(priceCopy.toString().length(), getResources().getString(R.string.pj).length(), priceCopy.toString()));
            // LinkMovementMethod is what lets the ClickableSpans receive taps.
            priceText.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
            StringBuilder priceCopy = new StringBuilder();
            priceCopy.append(getResources().getString(R.string.ph));
            priceCopy.append(" ");
            priceCopy.append(getResources().getString(R.string.oh));
            priceCopy.append(" ");
            priceCopy.append(getResources().getString(R.string.pi));
            priceCopy.append(" ");
            priceText.setText(buildPriceText(priceCopy.toString().length(), getResources().getString(R.string.pj).length(), priceCopy.toString()));
            priceText.setMovementMethod(LinkMovementMethod.getInstance());

        }
    }

    /**
     * Appends pj, pk, pl and pm separated by spaces, then marks pj, starting at agreementPlace,
     * and pl, starting at its own measured offset, as tappable coloured links. The offsets are
     * string lengths, so agreementPlace must equal the length of originPrice.
     */
    public SpannableString buildPriceText(int agreementPlace, int agreementTextLength, String originPrice) {
        StringBuilder priceCopy = new StringBuilder(originPrice);
        priceCopy.append(getResources().getString(R.string.pj));
        priceCopy.append(" ");
        priceCopy.append(getResources().getString(R.string.pk));
        priceCopy.append(" ");
        // Measured after pk and its space are appended, so this is where pl begins.
        int refundEnglishPlace = priceCopy.toString().length();
        int refundEnglishLength = getResources().getString(R.string.pl).length();
        priceCopy.append(getResources().getString(R.string.pl));
        priceCopy.append(" ");
        priceCopy.append(getResources().getString(R.string.pm));
        SpannableString spannableString = new SpannableString(priceCopy.toString());
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // An agreement tap is only tracked and logged; no page is opened.
                EventTracker.track("subscribe_tw_click_agreement");
                AppLogger.debug("Subscribe", "subscribe_tw_click_agreement");
            }
        }, agreementPlace, agreementPlace+agreementTextLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Alpha 0x4d is 77 of 255, so the link text is black at about 30% opacity.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4d000000")), agreementPlace, agreementPlace+agreementTextLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                EventTracker.track("subscribe_tw_click_refund");
                AppLogger.debug("Subscribe", "subscribe_tw_click_refund");
                openUrl("https://support.google.com/googleplay/answer/7018481?hl=en-GB");
            }
        }, refundEnglishPlace, refundEnglishPlace+refundEnglishLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4d000000")), refundEnglishPlace, refundEnglishPlace+refundEnglishLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Opens the address with any app that handles a view intent; every exception, such as no
     * matching app, is ignored and nothing is shown.
     */
    public void openUrl(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {}
    }

    /**
     * Created with no Looper argument, so it runs on the thread that constructs the activity.
     * Message 1 advances the pager by one page and wraps from the last page (index 3 of four) back
     * to 0.
     */
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int nowPager = viewPager.getCurrentItem();
                if (nowPager == fragments.size()-1) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(nowPager+1);
                }
            }
        }
    };

    /**
     * Posts message 1 and reschedules itself every 1500 ms until onDestroy removes it.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            autoScrollHandler.sendEmptyMessage(1);
            autoScrollHandler.postDelayed(this, 1500);
        }
    };

    private boolean paused = false;
}
