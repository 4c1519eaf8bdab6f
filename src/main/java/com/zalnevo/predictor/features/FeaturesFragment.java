/*
 * Shows seven feature cards with a monthly subscription price and button, and keeps them matched
 * to the user's VIP state. onCreateView inflates the layout, creates the adapter over the shared
 * items list and wires the clicks. onResume and each EventBus SubscribeStub rerun updatePrice and
 * then refreshItems, so the cards carry the latest price string and VIP flag. The subscribe button
 * starts the monthly purchase through SubscriptionManager, and the settings button opens SetUpA.
 * setActivity must be called before the view is created, because inflation, the adapter and the
 * spacing conversion all use the host activity.
 */
package com.zalnevo.predictor.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.setting.SetUpA;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.svip.billing.BillingPurchase;
import com.zalnevo.predictor.svip.billing.IabHelper;
import com.zalnevo.predictor.svip.billing.IabResult;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;
import com.zalnevo.predictor.svip.subscription.SubscribeStub;
import com.zalnevo.predictor.svip.subscription.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeaturesFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private RecyclerView recyclerView;
    private SubscribeAdapter adapter;
    private TextView subscribeButton;
    private TextView priceView;
    private String priceString;
    private Activity activity;
    /**
     * Passed to SubscribeAdapter as the same list object, so changes made by refreshItems are what
     * the adapter shows; cleared in onDestroy.
     */
    private List<FeatureItem> items = new ArrayList<>();

    /**
     * These are parallel arrays read by index: entry i of ICONS, TITLES and DESCRIPTIONS makes
     * card i. refreshItems loops over ICONS.length, so the other two arrays must be at least as
     * long.
     */
    public final static  int[] ICONS = {R.drawable.ix, R.drawable.iw, R.drawable.is, R.drawable.it, R.drawable.iv, R.drawable.iu, R.drawable.ir};
    public final static int[] TITLES = {R.string.i0, R.string.hu, R.string.hm, R.string.ho, R.string.hs, R.string.hw, R.string.hj};
    public final static int[] DESCRIPTIONS = {R.string.i1, R.string.hv, R.string.hn, R.string.hp, R.string.ht, R.string.hx, R.string.hk};

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getHostActivity(){
        return activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the host activity rather than the supplied inflater, and attaches no
        // parent, so setActivity has to have been called before this point.
        rootView = LayoutInflater.from(getHostActivity()).inflate(R.layout.bg, null);
        initViews();
        // Must come after initViews, which finds recyclerView, and before onResume, which uses the
        // adapter it creates.
        setupRecycler();
        setClickListeners();
        return rootView;
    }

    public void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.k0);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(dpToPx(getHostActivity(), 16)));

        priceView = (TextView) rootView.findViewById(R.id.jz);

        subscribeButton = (TextView) rootView.findViewById(R.id.kb);
    }

    public void setClickListeners() {
        rootView.findViewById(R.id.kb).setOnClickListener(this);
        rootView.findViewById(R.id.ka).setOnClickListener(this);
    }

    public void updatePrice() {
        // Uses the stored monthly price when one is present; otherwise the R.string.oh text takes
        // its place between the same prefix and suffix, each part joined by a single space.
        if (!TextUtils.isEmpty(PreferenceHelper.getString("subscribe_month_price_a"))) {
            String price = PreferenceHelper.getString("subscribe_month_price_a");
            priceString = getResources().getString(R.string.hy) + " " + price + " " + getResources().getString(R.string.hz);
        } else {
            priceString = getResources().getString(R.string.hy) + " " + getResources().getString(R.string.oh) + " " + getResources().getString(R.string.hz);
        }
        priceView.setText(priceString);
    }

    /**
     * Runs on the main thread for each posted SubscribeStub and recomputes the price before the
     * cards, so the cards copy the new value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubscribeStub subscribeStub) {
        updatePrice();
        refreshItems();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are received for the whole time
        // between the two, including while the fragment is not resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order matters: refreshItems copies priceString into the cards, so the price has to
        // be computed first.
        updatePrice();
        refreshItems();
        // Redraws the rows after refreshItems may have changed card prices in place.
        adapter.notifyDataSetChanged();
        updateVisibility();
    }

    @Override
    public void onDestroy() {
        items.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kb:
                subscribeMonthly();
                break;
            case R.id.ka:
                EventTracker.trackEvent("dh_click_main_setting");
                Intent intent = new Intent(getHostActivity(), SetUpA.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Handles three cases against the current VIP flag. An empty list is filled with one card per
     * ICONS entry. A list whose first card's VIP flag differs is rebuilt and given a fresh
     * adapter. A first card whose price differs from priceString gets the new price copied into
     * every card. For example, after a purchase isVip becomes true while card 0 still holds false,
     * so all seven cards are rebuilt with true and the current priceString.
     */
    public void refreshItems(){
        boolean isVip = PurchaseStore.isVip();
        if (items.size() == 0) {
            for (int i=0; i<ICONS.length; i++) {
                items.add(new FeatureItem(ICONS[i], TITLES[i], DESCRIPTIONS[i], isVip, priceString));
            }
        }
        // Only card 0 is checked, because every card is built in one pass with the same flag.
        if (items.size() !=0 && items.get(0).isVip() != isVip) {
            items.clear();
            for (int i=0; i<ICONS.length; i++) {
                items.add(new FeatureItem(ICONS[i], TITLES[i], DESCRIPTIONS[i], isVip, priceString));
            }
            setupRecycler();
        }
        if (items.size() !=0 && !items.get(0).getPrice().equals(priceString)) {
            for (int i=0; i<items.size(); i++) {
                items.get(i).setPrice(priceString);
            }
        }
    }

    /**
     * Hides the price and subscribe button for VIP users and shows them otherwise, based on
     * PurchaseStore at the time of the call.
     */
    public void updateVisibility() {
        if (PurchaseStore.isVip()) {
            priceView.setVisibility(View.GONE);
            subscribeButton.setVisibility(View.GONE);

        } else {
            priceView.setVisibility(View.VISIBLE);
            subscribeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates a new adapter over the same items list on each call; it runs from onCreateView and
     * again when refreshItems rebuilds the list after a VIP change.
     */
    public void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity(), RecyclerView.VERTICAL, false));
        adapter = new SubscribeAdapter(getHostActivity(), items, getHostActivity());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Converts dp to pixels using the screen density, adding 0.5 before truncating so the result
     * rounds to the nearest pixel. For example, 16 dp at density 2.75 gives 44.5, which becomes
     * 44; at density 1.33 it gives 21.78, which becomes 21.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            EventTracker.trackEvent("enter_features");
            EventTracker.trackEvent("", "f000", 1, 13, "", "2");
        }
    }

    /**
     * Logs the click with the value 7 and starts the monthly purchase from the host activity; the
     * card button in SubscribeAdapter does the same with 8.
     */
    public void subscribeMonthly(){
        EventTracker.trackEvent("com.ghost.sibyl.svip.monthly.a", "j005", 0, 7, null, "2");
        EventTracker.trackEvent("click_subscribe_button", "subscribe_month");
        SubscriptionManager.getInstance().startPurchase(activity,
                "com.ghost.sibyl.svip.monthly.a",
                "click_subscribe_button_success",
                String.valueOf(7),
                "subscribe_month");
    }

    /**
     * Handles a finished purchase. It stops if SubscriptionManager has no iabHelper, if the result
     * failed, or if isVipItem rejects the purchase. Otherwise it saves the purchase for the yearly
     * or the monthly SKU, then logs a j005 event with 1, 7 and the order id for any purchase that
     * passed the checks.
     */
    IabHelper.PurchaseFinishedListener purchaseListener
            = new IabHelper.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(IabResult result, BillingPurchase purchase) {
            AppLogger.debug("FeaturesFragment", "Purchase finished: " + result + ", purchase: " + purchase);

            if (SubscriptionManager.getInstance().iabHelper == null) return;

            if (result.isFailure()) {
                AppLogger.error("FeaturesFragment", "购买失败: " + "Error purchasing: " + result);
                return;
            } else if (!SubscriptionManager.getInstance().isVipItem(purchase)) {
                AppLogger.error("FeaturesFragment", "Error: " + "Error purchasing. Authenticity verification failed.");
                return;
            }
            AppLogger.debug("FeaturesFragment", "Purchase successful.");

            if (purchase.getSku().equals("com.ghost.sibyl.svip.yearly.b")) {
                AppLogger.debug("FeaturesFragment", "购买成功: " + "Subscribe Year Success");
                PurchaseStore.savePurchase(purchase);
                EventTracker.trackEvent("click_subscribe_button_success", "subscribe_year");
            } else if (purchase.getSku().equals("com.ghost.sibyl.svip.monthly.a")) {
                AppLogger.debug("FeaturesFragment", "购买成功: " + "Subscribe Month Success");
                PurchaseStore.savePurchase(purchase);
                EventTracker.trackEvent("click_subscribe_button_success", "subscribe_month");
            }
            EventTracker.trackEvent(purchase.getSku(), "j005", 1,7, purchase.getOrderId(), "2");
        }
    };
}
