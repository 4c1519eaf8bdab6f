/*
 * Binds a FeatureItem list, the same list object the caller passes in, into expandable cards
 * showing an icon, title, description, detail text and price. Tapping a card's header toggles one
 * of two expandable sections, chosen by the card's VIP flag together with the stored VIP state.
 * Either section rotates the card's arrow as it opens or closes. Each card's monthly button logs a
 * click and starts the monthly purchase through SubscriptionManager with the value 8.
 */
package com.zalnevo.predictor.features;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.svip.billing.BillingPurchase;
import com.zalnevo.predictor.svip.billing.IabHelper;
import com.zalnevo.predictor.svip.billing.IabResult;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;
import com.zalnevo.predictor.svip.subscription.SubscriptionManager;

import java.util.List;

public class SubscribeAdapter extends RecyclerView.Adapter {

    /**
     * If the constructor was given null, inflateViewHolder falls back to the parent's context;
     * this context is used for resources, inflation and purchases.
     */
    private Context context;
    private List<FeatureItem> items;
    private Activity activity;

    public SubscribeAdapter(Context context, List<FeatureItem> items, Activity activity) {
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

       return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        // Inflates against the parent without attaching, because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.bh, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindViewHolder((ViewHolder) holder, position);
    }

    /**
     * Reads the item at position for every field; the description string is shown twice, once in
     * the header and once in the detail text.
     */
    public void bindViewHolder(final ViewHolder holder, final int position) {
        holder.icon.setImageDrawable(context.getResources().getDrawable(items.get(position).getIconRes()));
        holder.title.setText(context.getResources().getString(items.get(position).getTitleRes()));
        holder.description.setText(context.getResources().getString(items.get(position).getDescriptionRes()));
        holder.detailText.setText(context.getResources().getString(items.get(position).getDescriptionRes()));
        holder.priceText.setText(items.get(position).getPrice());

        // Listeners are set again on every bind, so a recycled holder acts on the item it now
        // shows.
        holder.toggleArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The yearly section is used only when the card was built as VIP and PurchaseStore
                // still reports VIP. For example, a card built before a purchase (flag false)
                // keeps toggling the monthly section even after isVip becomes true, until the list
                // is rebuilt.
                if (items.get(position).isVip() && PurchaseStore.isVip()) {
                    if (holder.yearlyExpandable.isExpanded()) {
                        holder.yearlyExpandable.collapse();
                    } else {
                        holder.yearlyExpandable.expand();
                    }
                } else {
                    if (holder.monthlyExpandable.isExpanded()) {
                        holder.monthlyExpandable.collapse();
                    } else {
                        holder.monthlyExpandable.expand();
                    }
                }
            }
        });



        // Both expandables rotate the same arrow, 0 to 180 degrees in onPreOpen() and back in
        // onPreClose(). Only onPreOpen() logs expand_card.
        holder.monthlyExpandable.setListener(new com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                createRotationAnimator(holder.arrow, 0f, 180f).start();
                EventTracker.trackEvent("expand_card");
            }

            @Override
            public void onPreClose() {
                createRotationAnimator(holder.arrow, 180f, 0f).start();
            }
        });

        holder.yearlyExpandable.setListener(new com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                createRotationAnimator(holder.arrow, 0f, 180f).start();
                EventTracker.trackEvent("expand_card");
            }

            @Override
            public void onPreClose() {
                createRotationAnimator(holder.arrow, 180f, 0f).start();
            }
        });

        // Logs the j005 click with 0 and 8 before starting the purchase.
        holder.monthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("com.ghost.sibyl.svip.monthly.a", "j005", 0, 8, null, "2");
                subscribeMonthlyCard();
            }
        });


        // Hides the card's buy button and price while the stored state is VIP.
        if (PurchaseStore.isVip()) {
            holder.monthlyButton.setVisibility(View.GONE);
            holder.priceText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Finds every row view once, when the row is created, so that binds don't search the view tree
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private ImageView arrow;
        private TextView description;
        private TextView monthlyButton;
        private TextView priceText;
        private RelativeLayout toggleArea;
        private com.github.aakira.expandablelayout.ExpandableRelativeLayout monthlyExpandable;
        private com.github.aakira.expandablelayout.ExpandableRelativeLayout yearlyExpandable;
        private TextView detailText;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.k7);
            title = (TextView) itemView.findViewById(R.id.k6);
            arrow = (ImageView) itemView.findViewById(R.id.k1);
            description = (TextView) itemView.findViewById(R.id.k2);
            monthlyButton = (TextView) itemView.findViewById(R.id.k9);
            priceText = (TextView) itemView.findViewById(R.id.k8);
            toggleArea = (RelativeLayout) itemView.findViewById(R.id.k_);
            monthlyExpandable = (com.github.aakira.expandablelayout.ExpandableRelativeLayout) itemView.findViewById(R.id.k4);
            yearlyExpandable = (com.github.aakira.expandablelayout.ExpandableRelativeLayout) itemView.findViewById(R.id.k5);
            detailText = (TextView) itemView.findViewById(R.id.k3);
        }
    }

    /**
     * Builds a 300 ms linear animation of the view's rotation property; going from 0 to 180
     * degrees, the arrow is at 90 after 150 ms. The expandables' pre-open and pre-close callbacks
     * start it.
     */
    public ObjectAnimator createRotationAnimator(View target, float startDegree, float endDegree) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", startDegree, endDegree);
        animator.setDuration(300);
        animator.setInterpolator(com.github.aakira.expandablelayout.Utils.createInterpolator(com.github.aakira.expandablelayout.Utils.LINEAR_INTERPOLATOR));
        return animator;
    }

    /**
     * Makes the same purchase as the fragment's subscribeMonthly, but with the adapter's context,
     * the value 8 and the card event names.
     */
    public void subscribeMonthlyCard() {
        EventTracker.trackEvent("click_subscribe_button_card", "subscribe_month");
        SubscriptionManager.getInstance().startPurchase(context,
                "com.ghost.sibyl.svip.monthly.a",
                "click_subscribe_button_card_success",
                String.valueOf(8),
                "subscribe_month");
    }

    /**
     * Applies the same checks as the fragment's listener: it stops without an iabHelper, on
     * failure, or when isVipItem rejects the purchase. It saves the yearly or monthly SKU and logs
     * card success with 8, then logs a j005 event with 1, 8 and the order id for any purchase that
     * passed.
     */
    IabHelper.PurchaseFinishedListener purchaseListener
            = new IabHelper.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(IabResult result, BillingPurchase purchase) {
            AppLogger.debug("Subscribe", "Purchase finished: " + result + ", purchase: " + purchase);

            if (SubscriptionManager.getInstance().iabHelper == null) return;

            if (result.isFailure()) {
                AppLogger.error("Subscribe", "购买失败: " + "Error purchasing: " + result);
                return;
            } else if (!SubscriptionManager.getInstance().isVipItem(purchase)) {
                AppLogger.error("Subscribe", "Error: " + "Error purchasing. Authenticity verification failed.");
                return;
            }
            AppLogger.debug("Subscribe", "Purchase successful.");

            if (purchase.getSku().equals("com.ghost.sibyl.svip.yearly.b")) {
                AppLogger.debug("Subscribe", "购买成功: " + "Subscribe Year Success");
                PurchaseStore.savePurchase(purchase);
                EventTracker.trackEvent("click_subscribe_button_card_success", String.valueOf(8),"subscribe_year");
            } else if (purchase.getSku().equals("com.ghost.sibyl.svip.monthly.a")) {
                AppLogger.debug("Subscribe", "购买成功: " + "Subscribe Month Success");
                PurchaseStore.savePurchase(purchase);
                EventTracker.trackEvent("click_subscribe_button_card_success", String.valueOf(8),"subscribe_month");
            }
            EventTracker.trackEvent(purchase.getSku(), "j005", 1,8, purchase.getOrderId(), "2");
        }
    };
}
