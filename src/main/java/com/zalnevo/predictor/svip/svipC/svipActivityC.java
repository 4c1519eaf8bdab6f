/*
 * Shows a full-screen subscription offer with a monthly and a yearly choice, a five-page carousel
 * that advances by itself with dot indicators, and a buy button. onCreate picks a layout by screen
 * shape, binds views, fills price texts from stored preferences, wires clicks, draws the option
 * state and starts the carousel. The two selection booleans are the shared state: onClick flips
 * them, and the update methods redraw from them. Buying logs analytics events and then hands off
 * to SubscriptionManager, whose billing helper also gets onActivityResult. EventBus events refresh
 * the prices when new price data arrives and close the page once a subscription is enabled.
 */
package com.zalnevo.predictor.svip.svipC;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.AppActivity;
import com.zalnevo.predictor.activity.HomeWatcherReceiver;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.svip.subscription.SubscribeFlag;
import com.zalnevo.predictor.svip.subscription.SubscribeStub;
import com.zalnevo.predictor.svip.subscription.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class svipActivityC extends AppActivity implements View.OnClickListener {


    /**
     * Built without a Looper argument, so it runs messages on the thread that creates the
     * activity, which is the UI thread here. Message 1 moves the carousel one page forward and
     * wraps at the end: with five fragments, page 4 goes to page 0. Other message codes are
     * ignored.
     */
    private Handler slideHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                int currentVp = viewPager.getCurrentItem();
                if (currentVp == fragments.size()-1){
                    viewPager.setCurrentItem(0);
                }else {
                    viewPager.setCurrentItem(currentVp+1);
                }
            }
        }
    };

    private boolean started = false;


    /**
     * Index 0 is the icon background for an unselected plan and index 1 for the selected plan, for
     * both the monthly and the yearly option.
     */
    private int[] toggleBackgrounds = new int[]{
            R.drawable.l0,
            R.drawable.kz
    };

    /**
     * Index 0 marks the dot of the current carousel page and index 1 every other dot.
     */
    private static final int[] indicatorDrawables = new int[]{
            R.drawable.lo,
            R.drawable.ln
    };
    /**
     * Monthly starts selected, and both click branches set the two flags to opposite values, so
     * exactly one plan is selected at any time.
     */
    private boolean yearlySelected = false;
    private boolean monthlySelected = true;
    private HomeWatcherReceiver homeWatchReceiver = null;
    private RelativeLayout monthlyOptionLayout;
    private ImageView monthlyOptionIcon;
    private TextView monthlyOptionTitle;
    private ImageView monthlyOptionBadge;
    private TextView monthlyNoteText;
    private TextView monthlyPriceText;
    private RelativeLayout yearlyOptionLayout;
    private ImageView yearToggleIcon;
    private ImageView yearCheckIcon;
    private TextView yearPriceText;
    private TextView yearPriceDetailText;
    private TextView yearMonthlyText;
    private RelativeLayout monthlyBuyLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private ImageView dotIcon1;
    private ImageView dotIcon2;
    private ImageView dotIcon3;
    private ImageView dotIcon4;
    private ImageView dotIcon5;
    private ImageView backButton;
    /**
     * Code for the screen that opened this page, read from the intent (default 0). It is passed to
     * analytics, to the purchase call and to the navigator on back.
     */
    private int entrance;

    /**
     * Sends one advance message and then reposts itself every 1500 ms after a first delay of 2500
     * ms set in setupViewPager. It keeps running until onDestroy removes it from the handler.
     */
    private Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            slideHandler.sendEmptyMessage(1);
            slideHandler.postDelayed(this,1500);
        }
    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // A home-key press reaches only a receiver registered at run time.
        homeWatchReceiver = new HomeWatcherReceiver();
        registerReceiver(homeWatchReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Feature 1 is Window.FEATURE_NO_TITLE. Window features must be requested before
        // setContentView, so this call has to stay above the layout choice.
        requestWindowFeature(1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Screens taller than 16:9 get layout cd, all others get cc. Both layouts must hold every
        // id that bindViews looks up.
        if(isLongScreen()){
            setContentView(R.layout.cd);
            AppLogger.error("Subscribe", "长屏手机");
        }else {
            setContentView(R.layout.cc);
            AppLogger.error("Subscribe", "非长屏手机");
        }

        // bindViews must run before the price, listener, option and pager setup below, because
        // each of them calls methods on the bound view fields.
        readEntrance();
        bindViews();

        refreshPriceTexts();
        setListeners();
        updateMonthlyViews();
        updateYearlyViews();
        setupViewPager();

        // Set on every creation of this page, not only the first.
        PreferenceHelper.putBoolean("subscribe_first_load_ad", true);
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Overwritten on each resume, so it holds the time the page was most recently shown.
        PreferenceHelper.putLong("subscribe_show_page_time",System.currentTimeMillis());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * An id missing from the chosen layout leaves its field null, and the first later call on that
     * field throws.
     */
    public void bindViews(){
        monthlyOptionLayout = findViewById(R.id.m5);
        monthlyOptionIcon = findViewById(R.id.m7);
        monthlyOptionTitle = findViewById(R.id.m_);
        monthlyOptionBadge = findViewById(R.id.m6);
        monthlyNoteText = findViewById(R.id.m8);
        monthlyPriceText = findViewById(R.id.m9);
        yearlyOptionLayout = findViewById(R.id.ma);
        yearToggleIcon = findViewById(R.id.mc);
        yearPriceText = findViewById(R.id.mg);
        yearCheckIcon = findViewById(R.id.mb);
        yearPriceDetailText = findViewById(R.id.me);
        yearMonthlyText = findViewById(R.id.mf);
        monthlyBuyLayout = findViewById(R.id.lw);
        backButton = findViewById(R.id.lv);
        viewPager = findViewById(R.id.lt);
        dotIcon1 = findViewById(R.id.m0);
        dotIcon2 = findViewById(R.id.m1);
        dotIcon3 = findViewById(R.id.m2);
        dotIcon4 = findViewById(R.id.m3);
        dotIcon5 = findViewById(R.id.m4);
    }

    public void setListeners(){
        monthlyOptionLayout.setOnClickListener(this);
        yearlyOptionLayout.setOnClickListener(this);
        monthlyBuyLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // setCurrentItem also fires onPageSelected, so the dots follow both manual swipes and
        // automatic advances.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * The page count ties to other code: the handler wraps at fragments.size(), but
     * updateIndicators knows only positions 0–4 and five dots. A sixth page would need a sixth dot
     * and a new branch there.
     */
    public void setupViewPager(){
        fragments = new ArrayList<>();
        fragments.add(new SvipPageOneFragment());
        fragments.add(new SvipPageTwoFragment());
        fragments.add(new SvipPageThreeFragment());
        fragments.add(new SvipPageFourFragment());
        fragments.add(new SvipPageFiveFragment());
        SvipPagerAdapter pagerAdapter = new SvipPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        slideHandler.postDelayed(slideRunnable, 2500);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.lv:
                onBackPressed();
                break;
            // Only one flag is true at a time, so a tap starts exactly one purchase, for the plan
            // currently selected.
            case R.id.lw:
                if(monthlySelected){
                    buyMonthly();
                }
                if(yearlySelected){
                    buyYearly();
                }
                break;
            // Tapping the monthly option toggles rather than selects. If monthly is already
            // selected, the tap switches the choice to yearly.
            case R.id.m5:
                if(monthlySelected){
                    monthlySelected = false;
                    yearlySelected = true;
                }else{
                    monthlySelected = true;
                    yearlySelected = false;
                }
                updateMonthlyViews();
                updateYearlyViews();
                break;
            // Also a toggle: tapping yearly while it is selected switches the choice back to
            // monthly.
            case R.id.ma:
                if(yearlySelected){
                    monthlySelected = true;
                    yearlySelected = false;
                }else {
                    monthlySelected = false;
                    yearlySelected = true;
                }
                updateMonthlyViews();
                updateYearlyViews();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed(){
        // super is not called, so the activity is not finished here. The navigator is shown with
        // the entrance code instead, and it is dismissed again in onDestroy.
        SvipNavigator.getInstance().show(this,entrance);
    }

    public void readEntrance(){
        entrance = getIntent().getIntExtra("subscribe_entrance",0);
    }

    public void buyMonthly(){
        // Logs a product-level event and a click event labelled with the entrance and plan. It
        // then starts the purchase with the monthly product id, the event name to log on success
        // and the same labels.
        EventTracker.trackEvent("com.ghost.sibyl.svip.monthly.c", "j005", 0, entrance, null, "2");
        EventTracker.trackEvent("subscribe_page_click_buy",String.valueOf(entrance),"subscribe_month");
        SubscriptionManager.getInstance().startPurchase(svipActivityC.this, "com.ghost.sibyl.svip.monthly.c","subscribe_page_buy_success",String.valueOf(entrance),"subscribe_month");
    }

    public void buyYearly(){
        // Mirrors buyMonthly, using the yearly product id and the "subscribe_year" label.
        EventTracker.trackEvent("com.ghost.sibyl.svip.yearly.b", "j005", 0, entrance, null, "2");
        EventTracker.trackEvent("subscribe_page_click_buy",String.valueOf(entrance),"subscribe_year");
        SubscriptionManager.getInstance().startPurchase(svipActivityC.this, "com.ghost.sibyl.svip.yearly.b","subscribe_page_buy_success",String.valueOf(entrance),"subscribe_year");
    }

    /**
     * Releases what onCreate and setupViewPager set up: the EventBus registration (checked first,
     * since unregistering an unregistered subscriber throws), the navigator, the home-key receiver
     * and the carousel runnable.
     */
    protected void onDestroy() {
        AppLogger.debug("Subscribe", "onDestroy() ");
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        SvipNavigator.getInstance().dismiss();
        if (homeWatchReceiver != null) {
            unregisterReceiver(homeWatchReceiver);
        }

        super.onDestroy();
        slideHandler.removeCallbacks(slideRunnable);
        AppLogger.debug("Subscribe", "onStop");
        // The flag is written only while it is still false, so after the first destruction of this
        // page it stays true.
        if (!PreferenceHelper.getBoolean("subscribe_show_page_first", false)) {
            PreferenceHelper.putBoolean("subscribe_show_page_first", true);
        }
    }

    /**
     * Runs on the main thread because it touches views. It rebuilds the price texts from the
     * preferences and asks the navigator to update its own price display.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubscribeStub event){
        refreshPriceTexts();
        SvipNavigator.getInstance().updatePrice(this);
    }

    /**
     * An enabled subscription closes the page. finish leads to onDestroy, which does the cleanup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSubscribeEvent(SubscribeFlag messageEvent){
        if(messageEvent.getEnabled()){
            finish();
        }
    }

    /**
     * Builds the plan texts from stored prices. TextUtils.isEmpty treats both null and "" as
     * missing, and a missing price falls back to string oi (monthly) or ok (yearly). For example,
     * a stored monthly price P gives "p1 P p2", a line break, then p3. The yearly total T gives
     * "ot T ou" for both yearPriceText and yearPriceDetailText, and "pn T po" for yearMonthlyText.
     */
    public void refreshPriceTexts(){
        String monthlyPrice;
        String yearlyDetailPrice;
        String monthText;
        String detailText;
        if(!TextUtils.isEmpty(PreferenceHelper.getString("subscribe_month_price_c"))){
            monthlyPrice = PreferenceHelper.getString("subscribe_month_price_c");
            monthText = getResources().getString(R.string.p1)
                    + " "
                    + monthlyPrice
                    + " "
                    + getResources().getString(R.string.p2)
                    + "\n"
                    + getResources().getString(R.string.p3);
            monthlyPriceText.setText(monthText);
        }else{
            monthText = getResources().getString(R.string.p1)
                    + " "
                    + getResources().getString(R.string.oi)
                    + " "
                    + getResources().getString(R.string.p2)
                    + "\n"
                    + getResources().getString(R.string.p3);
            monthlyPriceText.setText(monthText);
        }
        if(!TextUtils.isEmpty(PreferenceHelper.getString("subscribe_year_total_price"))){
            yearlyDetailPrice = PreferenceHelper.getString("subscribe_year_total_price");
            monthText = getResources().getString(R.string.ot)
                    + " "
                    + yearlyDetailPrice
                    + " "
                    + getResources().getString(R.string.ou);
            detailText = getResources().getString(R.string.pn)
                    + " "
                    + yearlyDetailPrice
                    + " "
                    + getResources().getString(R.string.po);
            yearPriceText.setText(monthText);
            yearPriceDetailText.setText(monthText);
            yearMonthlyText.setText(detailText);
        }else{
            monthText = getResources().getString(R.string.ot)
                    + " "
                    + getResources().getString(R.string.ok)
                    + " "
                    + getResources().getString(R.string.ou);
            yearPriceText.setText(monthText);
            detailText = getResources().getString(R.string.pn)
                    + " "
                    + getResources().getString(R.string.ok)
                    + " "
                    + getResources().getString(R.string.po);
            yearPriceText.setText(monthText);
            yearPriceDetailText.setText(monthText);
            yearMonthlyText.setText(detailText);
        }
    }

    /**
     * When unselected, only the plain title shows. When selected, the title gives way to the
     * badge, the note and the price text.
     */
    public void updateMonthlyViews(){
        if(!monthlySelected){
            monthlyOptionIcon.setBackground(getResources().getDrawable(toggleBackgrounds[0]));
            monthlyOptionBadge.setVisibility(View.GONE);
            monthlyOptionTitle.setVisibility(View.VISIBLE);
            monthlyNoteText.setVisibility(View.GONE);
            monthlyPriceText.setVisibility(View.GONE);
        }else{
            monthlyOptionIcon.setBackground(getResources().getDrawable(toggleBackgrounds[1]));
            monthlyOptionBadge.setVisibility(View.VISIBLE);
            monthlyOptionTitle.setVisibility(View.GONE);
            monthlyNoteText.setVisibility(View.VISIBLE);
            monthlyPriceText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When unselected, only the total-price line shows. When selected, the check mark, the detail
     * line and the monthly line replace it.
     */
    public void updateYearlyViews(){
        if(!yearlySelected){
            yearToggleIcon.setBackground(getResources().getDrawable(toggleBackgrounds[0]));
            yearCheckIcon.setVisibility(View.GONE);
            yearPriceText.setVisibility(View.VISIBLE);
            yearPriceDetailText.setVisibility(View.GONE);
            yearMonthlyText.setVisibility(View.GONE);
        }else{
            yearToggleIcon.setBackground(getResources().getDrawable(toggleBackgrounds[1]));
            yearCheckIcon.setVisibility(View.VISIBLE);
            yearPriceText.setVisibility(View.GONE);
            yearPriceDetailText.setVisibility(View.VISIBLE);
            yearMonthlyText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The billing helper gets the result first, and only results it reports as unhandled reach the
     * superclass. When the manager has no helper, the method returns before either step.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug("Subscribe", "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
        if (SubscriptionManager.getInstance().iabHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!SubscriptionManager.getInstance().iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            AppLogger.debug("Subscribe", "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Highlights the dot matching the page position and dims the other four. A position outside
     * 0–4 leaves all dots as they were.
     */
    public void updateIndicators(int position){
        if(position == 0){
            dotIcon1.setImageDrawable(getResources().getDrawable(indicatorDrawables[0]));
            dotIcon2.setImageDrawable(getResources().getDrawable(indicatorDrawables[1]));
            dotIcon3.setImageDrawable(getResources().getDrawable(indicatorDrawables[1]));
            dotIcon4.setImageDrawable(getResources().getDrawable(indicatorDrawables[1]));
            dotIcon5.setImageDrawable(getResources().getDrawable(indicatorDrawables[1]));
        }else if(position == 1){
            dotIcon1.setImageDrawable(getResources().getDrawable(indicatorDrawables[1]));
            dotIcon2.setImageDrawable(getResources().getDrawable(indicatorDrawables[0]));
            dotIcon3.setImageDrawable(getResources().getDrawable(indicatorDrawables[1]));
            dotIcon4.setImageDrawable(getResources().getDrawable(indicatorDrawables[1]));
            dotIcon5.setImageDrawable(getResources().getDrawable(indicatorDrawables[1]));
        }else if(position ==2){
            dotIcon1.setImageDrawable(getResources().getDrawable(indicatorDrawables[1]));
            dotIcon2.setImageDrawable(getResources().getDrawable(indicatorDrawables[1]));
            dotIcon3.setImageDrawable(getResources().getDrawable(indicatorDrawables[0]));
            dotIcon4.setImageDrawable(getResources().getDrawable(indicatorDrawables[1]));
            dotIcon5.setImageDrawable(getResources().getDrawable(indicatorDrawables[1]));
        }else if(position ==3){
            dotIcon1.setImageDrawable(getResources().getDrawable(indicatorDrawables[1]));
            dotIcon2.setImageDrawable(getResources().getDrawable(indicatorDrawables[1]));
            dotIcon3.setImageDrawable(getResources().getDrawable(indicatorDrawables[1]));
            dotIcon4.setImageDrawable(getResources().getDrawable(indicatorDrawables[0]));
            dotIcon5.setImageDrawable(getResources().getDrawable(indicatorDrawables[1]));
        }else if(position ==4){
            dotIcon1.setImageDrawable(getResources().getDrawable(indicatorDrawables[1]));
            dotIcon2.setImageDrawable(getResources().getDrawable(indicatorDrawables[1]));
            dotIcon3.setImageDrawable(getResources().getDrawable(indicatorDrawables[1]));
            dotIcon4.setImageDrawable(getResources().getDrawable(indicatorDrawables[1]));
            dotIcon5.setImageDrawable(getResources().getDrawable(indicatorDrawables[0]));
        }
    }

    /**
     * getRealSize gives the full display size, including areas used by system bars. The ratio is
     * height over width, so a portrait 1080×2340 screen gives about 2.167, which is long. A
     * 1080×1920 screen gives exactly 16/9, which is not greater and so counts as not long. Any
     * landscape size gives a ratio below 1.
     */
    public boolean isLongScreen(){
        double ratio;
        int width,height;
        Display display = getWindowManager().getDefaultDisplay();
        Point pt = new Point();
        display.getRealSize(pt);
        width = pt.x;
        height = pt.y;
        AppLogger.error("Subscribe","屏幕宽度="+width);
        AppLogger.error("Subscribe","屏幕高度="+height);
        ratio = (double) height/width;
        // Casting the divisor to double makes this a floating-point 1.777…. Plain int division
        // 16/9 would give 1 and would mark almost every portrait screen as long.
        return ratio>16/(double)9;
    }
}
