/*
 * Displays a full-screen subscription dialog and reports analytics events when it appears and when
 * its buy area is tapped. Closing or cancelling it shows or preloads interstitial ads and finishes
 * the host activity. show() records the activity and source, builds and configures the dialog
 * window, then calls initViews, updatePrice and bindListeners in that order. getInstance() hands
 * out one shared object, and dismiss() clears it together with the dialog and activity references,
 * so the next getInstance() call builds a fresh object.
 */
package com.zalnevo.predictor.svip.svipC;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.state.ad.InterstitialAdManager;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.svip.subscription.SubscriptionManager;
import com.zalnevo.predictor.analytics.EventTracker;

/**
 * Shows the monthly subscription dialog and handles its close and buy actions.
 */
public class SvipNavigator {
    /**
     * Shared object returned by getInstance(); dismiss() sets it back to null.
     */
    private static SvipNavigator instance;
    private Activity activity;
    public androidx.appcompat.app.AlertDialog dialog;
    private androidx.appcompat.app.AlertDialog.Builder builder;
    private RelativeLayout buyLayout;
    private TextView priceText;
    private ImageView closeView;
    /**
     * Source value passed to analytics and ads; on the very first display it is 17 instead of the
     * caller's value.
     */
    private int source;

    /**
     * Creates the shared object on first use; synchronized so concurrent first calls receive the
     * same object.
     */
    public static synchronized SvipNavigator getInstance() {
        if (instance == null)
            instance = new SvipNavigator();
        return instance;
    }

    public void show(final Activity activity, final int source) {

        this.activity = activity;

        EventTracker.trackEvent("subscribe_show_dialog", String.valueOf(source));

        // The first dialog ever shown is reported with source 17
        if (PreferenceHelper.getBoolean("subscribe_dialog_new_user", true) == true) {
            // The flag is cleared before anything else, and it defaults to true, so only the first
            // call after a fresh install takes this branch.
            PreferenceHelper.putBoolean("subscribe_dialog_new_user", false);
            this.source = 17;
            EventTracker.trackStatistic("", "f000", 1, this.source, "", "2");
        } else {
            this.source = source;
        }

        builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        // create() returns a dialog that is not yet showing.
        dialog = builder.create();
        View view = LayoutInflater.from(this.activity).inflate(R.layout.c1, null);
        dialog.setCanceledOnTouchOutside(false);
        // When the activity is finishing, no views or listeners are set up and the activity
        // reference is dropped, so nothing is displayed.
        if (!activity.isFinishing()) {
            dialog.show();
            // The custom view is set after show(), once the dialog has created its own layout, so
            // it replaces that layout.
            dialog.setContentView(view);

            Window window = dialog.getWindow();
            // The window fills the screen, is anchored to the bottom, has zero decor padding and a
            // transparent background, so only the inflated layout is visible.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);

            // initViews must run first because updatePrice and bindListeners use the views it
            // finds.
            initViews(view);
            updatePrice(activity);
            // this.source is passed rather than the parameter so the listeners report 17 on a
            // first display.
            bindListeners(activity, dialog, this.source);
        } else {
            this.activity = null;
        }
    }

    public void initViews(View view) {
        closeView = view.findViewById(R.id.ll);
        buyLayout = view.findViewById(R.id.z0);
        priceText = view.findViewById(R.id.yr);
    }

    /**
     * Cancel (back press, since outside touches are ignored) and the close button run identical
     * steps; the buy tap leaves the dialog open.
     */
    public void bindListeners(final Activity activity, androidx.appcompat.app.AlertDialog dialog, final int source) {
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // On the first close ever, the "8386" interstitial is shown immediately; on later
                // closes it is only preloaded, because the flag is cleared right after. "8388" is
                // preloaded every time.
                if (PreferenceHelper.getBoolean("is_first_svip_dialog", true)) {
                    InterstitialAdManager.getInstance().showAdAtEntrance("8386", source);
                } else {
                    InterstitialAdManager.getInstance().loadAd("8386");
                }
                PreferenceHelper.putBoolean("is_first_svip_dialog", false);
                InterstitialAdManager.getInstance().loadAd("8388");
                // The host activity is finished before dismiss() clears the shared references.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceHelper.getBoolean("is_first_svip_dialog", true)) {
                    InterstitialAdManager.getInstance().showAdAtEntrance("8386", source);
                } else {
                    InterstitialAdManager.getInstance().loadAd("8386");
                }
                PreferenceHelper.putBoolean("is_first_svip_dialog", false);
                InterstitialAdManager.getInstance().loadAd("8388");
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                dismiss();
            }
        });
        buyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(activity, source);
                EventTracker.trackEventWithValue("subscribe_dialog_click_buy", String.valueOf(source), "subscribe_month");
                EventTracker.trackStatistic("com.ghost.sibyl.svip.monthly.c", "j005", 0, source, null, "2");
            }
        });
    }

    /**
     * Starts the monthly purchase, passing the event name and source used to report a successful
     * buy.
     */
    public void purchase(Activity activity, int source) {
        SubscriptionManager.getInstance().startPurchase(activity, "com.ghost.sibyl.svip.monthly.c", "subscribe_dialog_buy_success", String.valueOf(source),
                "subscribe_month");
    }

    /**
     * Builds "p1 price p2 p3" with single spaces, e.g. a stored "$4.99" gives "<p1> $4.99 <p2>
     * <p3>". When no price is stored, string oi takes its place. Nothing happens if priceText is
     * still null, that is, before initViews.
     */
    public void updatePrice(Context context) {
        String samplePrice = "";
        if (priceText != null) {
            if (!TextUtils.isEmpty(PreferenceHelper.getString("subscribe_month_price_c"))) {
                samplePrice = PreferenceHelper.getString("subscribe_month_price_c");
                String priceText_1 = context.getResources().getString(R.string.p1)
                        + " " + samplePrice + " " + context.getResources().getString(R.string.p2)
                        + " " + context.getResources().getString(R.string.p3);
                priceText.setText(priceText_1);
            } else {
                String priceText_1 = context.getResources().getString(R.string.p1)
                        + " " + context.getResources().getString(R.string.oi) + " " + context.getResources().getString(R.string.p2)
                        + " " + context.getResources().getString(R.string.p3);
                priceText.setText(priceText_1);
            }
        }
    }

    public void dismiss() {
        // The dialog is dismissed only if it is still showing; the references are cleared in every
        // case, so this object is never reused.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        instance = null;
        activity = null;
        builder = null;
    }
}
