/*
 * Shows a full-screen subscription offer over an activity and sends its buttons either to a
 * purchase or to finishing that activity. One shared instance comes from getInstance(). show()
 * records analytics, picks the entrance code and builds the dialog, then runs bindViews(),
 * updatePrice() and setListeners() in that order, because the later two read the views that
 * bindViews() finds. Closing or cancelling finishes the host activity and clears the shared
 * instance, so the next getInstance() builds a fresh one. The buy button starts the monthly
 * purchase through SubscriptionManager and logs the click.
 */
package com.zalnevo.predictor.svip.svipTW;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.svip.billing.IabHelper;
import com.zalnevo.predictor.svip.subscription.SubscriptionManager;
import com.zalnevo.predictor.util.PopupDialogHelper;

public class SubscribeDialog {

    /**
     * The dialog last built by show(); kept so a repeat call can detect that it is still showing
     * and so dismiss() can close it.
     */
    public AlertDialog dialog;

    /**
     * Shared instance, created lazily under the class lock and reset to null when the dialog is
     * closed or cancelled.
     */
    private static SubscribeDialog instance;

    private ImageView closeButton;
    private RelativeLayout buyButton;
    private TextView priceText;

    /**
     * Entrance code used for tracking and purchase; set on every show() call, and forced to 17
     * while the preference flag is still unset, since that flag defaults to true.
     */
    private int entrance;

    public static synchronized SubscribeDialog getInstance() {
        if (instance == null) {
            instance = new SubscribeDialog();
        }
        return instance;
    }

    public void show(final Activity activity, int entrance) {
        EventTracker.track("subscribe_show_dialog", String.valueOf(entrance));
        // A new user's first dialog is always attributed to entrance 17
        if (PreferenceHelper.getBoolean("subscribe_dialog_new_user", true)) {
            // The flag is cleared before the showing check below, so it is used up even when an
            // earlier dialog is still on screen.
            PreferenceHelper.putBoolean("subscribe_dialog_new_user", false);
            this.entrance = 17;

            EventTracker.track("", "f000", 1, this.entrance, "", "2");
        } else {
            this.entrance = entrance;
        }
        // Returns without rebuilding while the previous dialog is still showing, so that dialog
        // keeps its existing listeners.
        if (PopupDialogHelper.isShowingOnLiveActivity(dialog)) {
            return ;
        }
        dialog = new AlertDialog.Builder(activity).create();
        View rootView = LayoutInflater.from(activity).inflate(R.layout.c1, null);
        dialog.setCanceledOnTouchOutside(false);

        // Skipped when the activity is finishing, because adding a window for a finishing activity
        // can throw.
        if(!activity.isFinishing()){
            dialog.show();
        }

        // The layout is set after show() so it replaces the default alert content that the dialog
        // installs when it is first shown.
        dialog.setContentView(rootView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width and height, no decor padding and a transparent background together let the
        // inflated layout fill the screen to its edges.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 去掉状态栏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);

        bindViews(rootView);
        updatePrice(activity);
        setListeners(activity, dialog, this.entrance);
    }

    public void bindViews(View rootView) {
        closeButton = rootView.findViewById(R.id.ll);
        buyButton = rootView.findViewById(R.id.z0);
        priceText = rootView.findViewById(R.id.yr);
    }

    /**
     * Back presses cancel the dialog but outside touches do not; cancel and the close button both
     * finish the host activity and drop the shared instance.
     */
    public void setListeners(final Activity activity, final AlertDialog dialog, final int entrance) {
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.finish();
                instance = null;
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                instance = null;
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the purchase first, then records two tracking events using the entrance
                // captured when the listeners were set.
                reportBuySuccess(activity, null, entrance);
                EventTracker.track("subscribe_dialog_click_buy", String.valueOf(entrance));

                EventTracker.track("com.ghost.sibyl.svip.monthly.a", "j005", 0, entrance, null, "2");
            }
        });

    }

    /**
     * Starts the monthly subscription purchase through SubscriptionManager, passing the success
     * event name and the entrance as a string.
     */
    public void reportBuySuccess(Activity activity, IabHelper.PurchaseFinishedListener listener, int entrance) {
        SubscriptionManager.getInstance().startPurchase(activity,
                "com.ghost.sibyl.svip.monthly.a",
                "subscribe_dialog_buy_success",
                "",
                String.valueOf(entrance));
    }

    /**
     * Builds the price line as p1, a space, the stored monthly price, a space, then p2 and p3
     * joined directly; when no price is stored, the oh string takes the price's place. Does
     * nothing until bindViews() has found the text view.
     */
    public void updatePrice(Context context) {
        if(priceText!=null){
            if (!TextUtils.isEmpty(PreferenceHelper.getString("subscribe_month_price_a"))) {
                String month_price = PreferenceHelper.getString("subscribe_month_price_a");
                String price = context.getResources().getString(R.string.p1)+ " "+ month_price +" "+context.getResources().getString(R.string.p2) + context.getResources().getString(R.string.p3);
                priceText.setText(price);
            }else{
                String price = context.getResources().getString(R.string.p1)+ " "+ context.getResources().getString(R.string.oh)+ " "+context.getResources().getString(R.string.p2) +  context.getResources().getString(R.string.p3);
                priceText.setText(price);
            }
        }
    }

    /**
     * Closes the dialog only if one was built and is still showing; the shared instance is kept.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
