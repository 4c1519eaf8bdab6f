/*
 * Shows a full-screen, bottom-anchored dialog with a looping Lottie animation. Tapping the watch
 * area calls AdDialogListener.onWatch; the no and close buttons both call onSkip. The shown event
 * and the two tracked choices are logged with the request type. One shared instance is reused, but
 * each show builds a new dialog, inflates the layout, binds the views and then the listeners. The
 * dismiss listener clears the held references, so the instance does not keep views or the builder
 * between shows.
 */
package com.zalnevo.predictor.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ghost.sibyl.R;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.util.PopupDialogHelper;

public class AdDialog {

    /**
     * Created lazily by getInstance; the method is synchronized so that concurrent first callers
     * get the same object.
     */
    private static AdDialog instance;

    private TextView noButton;
    private RelativeLayout watchArea;
    private LottieAnimationView animationView;
    private AlertDialog.Builder builder;

    private ImageView closeButton;

    /**
     * Public handle to the dialog currently shown; set to null again by that dialog's own dismiss
     * listener.
     */
    public AlertDialog dialog;

    public static synchronized AdDialog getInstance() {
        if (instance == null) {
            instance = new AdDialog();
        }
        return instance;
    }

    /**
     * requestType is used only as the string label on tracked events. The content view is set
     * after show() because AlertDialog installs its own layout when it is first shown, which would
     * replace a view set earlier.
     */
    public void show(Activity activity, int requestType, AdDialogListener listener) {

        builder = new AlertDialog.Builder(activity);

        dialog = builder.create();

        View sheetView = LayoutInflater.from(activity).inflate(R.layout.eh, null);

        dialog.setCanceledOnTouchOutside(false);

        // When the activity is finishing the dialog is not shown and no event is tracked, but the
        // window setup and listener binding below still run.
        if (!activity.isFinishing()) {
            dialog.show();

            // Looked up on every show, so the animation always runs on the view in the new layout.
            animationView = sheetView.findViewById(R.id.u_);
            animationView.setImageAssetsFolder("images1");
            animationView.setAnimation("data.json");
            animationView.loop(true);
            animationView.playAnimation();

            EventTracker.trackEvent("ad_dialog_show",String.valueOf(requestType),null);
        }

        dialog.setContentView(sheetView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        // Bottom gravity with MATCH_PARENT in both directions, zero decor padding and a
        // transparent background let the inflated layout fill the whole window with its own
        // background.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(wlp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // The fullscreen window flag plus the immersive system UI flags hide the status bar while
        // the dialog is up.
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);


        // Views must be bound first, since bindListeners attaches click handlers to these fields
        // and would fail on null views.
        bindViews(sheetView);
        bindListeners(listener, requestType);
    }

    public void bindViews(View sheetView) {
        noButton = sheetView.findViewById(R.id.zy);
        watchArea = sheetView.findViewById(R.id.a00);
        closeButton = sheetView.findViewById(R.id.zx);
    }

    /**
     * Each click handler calls the listener first, then tracks the event and then dismisses, so
     * onDismiss runs after the listener has been notified.
     */
    public void bindListeners(final AdDialogListener listener, final int type) {


        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing these lets the next show start from a fresh builder and animation
                    // view, and stops the shared instance holding on to the activity.
                    if (builder != null) {
                        builder = null;
                    }
                    if (animationView != null) {
                        animationView = null;
                    }
                    // Fields are reset only when the dismissed dialog is still the current one. If
                    // show was called again before an older dialog closed, that older dismiss
                    // leaves the newer dialog and its views in place.
                    if (AdDialog.this.dialog == dialog) {
                        AdDialog.this.dialog = null;
                        noButton = null;
                        watchArea = null;
                        closeButton = null;
                    }
                }
            });
        }

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSkip();
                EventTracker.trackEvent("ad_dialog_no",String.valueOf(type),null);
                dialog.dismiss();
            }
        });

        watchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWatch();
                EventTracker.trackEvent("ad_dialog_watch",String.valueOf(type),null);
                dialog.dismiss();
            }
        });

        // Close reports a skip like the no button, but tracks no event.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSkip();
                dialog.dismiss();
            }
        });
    }

    public boolean isShowing() {
        return PopupDialogHelper.isShowingOnLiveActivity(dialog);
    }

    public interface AdDialogListener {
        void onSkip();
        void onWatch();
    }
}
