/*
 * Shows a full-screen dialog on which a spinner stays up until AdHomeManager reports a rewarded ad
 * as ready. It then offers a click area that dismisses the dialog and shows that ad. The back key
 * (cancel) and the close button both dismiss the dialog, drop the shared instance and finish the
 * host activity. updateButtons can be called again whenever readiness changes, and it acts only
 * while the dialog is showing. A preference flag records that the dialog was actually shown.
 */
package com.zalnevo.predictor.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.analytics.EventTracker;

public class AdHomeDialog {

    private static AdHomeDialog instance;

    private ImageView closeButton;
    private RelativeLayout clickArea;

    public AlertDialog dialog;
    private int requestType;
    private ProgressBar progressBar;
    private TextView rewardText;

    public static synchronized AdHomeDialog getInstance() {
        if (instance == null) {
            instance = new AdHomeDialog();
        }
        return instance;
    }

    public void show(Activity activity) {

        // A new dialog is built on every show; the previous one is not reused.
        dialog = new AlertDialog.Builder(activity).create();

        View sheetView = LayoutInflater.from(activity).inflate(R.layout.dk, null);

        dialog.setCanceledOnTouchOutside(false);

        if (!activity.isFinishing()) {
            dialog.show();

            EventTracker.trackEvent("home_ad_dialog_show");
            // Recorded only on the branch where the dialog is really shown.
            PreferenceHelper.putValue("ad_home_dialog_show", true);
        }

        dialog.setContentView(sheetView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(wlp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);


        bindViews(sheetView);

        // The handlers need closeButton and updateButtons needs the spinner, text and click area,
        // so both calls must come after bindViews. updateButtons also needs the dialog to be
        // showing.
        setDismissHandlers(activity, dialog, requestType);
        updateButtons();
    }

    public void bindViews(View sheetView) {
        closeButton = sheetView.findViewById(R.id.zs);
        clickArea = sheetView.findViewById(R.id.zu);
        progressBar = sheetView.findViewById(R.id.u9);
        rewardText = sheetView.findViewById(R.id.zt);

        // Tints the indeterminate spinner white. Below API 21 it uses a DrawableCompat wrap, tint
        // and unwrap; on API 21 and above it uses a SRC_IN colour filter directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { //Below API 21
            Drawable wrappedDrawable = DrawableCompat.wrap(progressBar.getIndeterminateDrawable());
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(PreApp.getAppContext(), android.R.color.white));
            progressBar.setIndeterminateDrawable(DrawableCompat.unwrap(wrappedDrawable));
        } else {//API 21 and Above
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(PreApp.getAppContext(), android.R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * The dialog parameter shadows the field. Because touches outside do not cancel, onCancel
     * comes from the back key.
     */
    public void setDismissHandlers(final Activity activity, final AlertDialog dialog, int requestType) {
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                AppLogger.error("AdHomeDialog", "OnCancel");
                EventTracker.trackEvent("home_ad_dialog_back");
                dismiss();
                // Clearing the static instance makes the next getInstance build a fresh object
                // rather than one bound to this finishing activity.
                instance = null;
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.error("AdHomeDialog", "OnClick");
                EventTracker.trackEvent("home_ad_dialog_back");
                dismiss();
                instance = null;
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Calls made before show or after dismiss change nothing, because of the showing check. In the
     * ready state the spinner is hidden, the reward text is shown and the area becomes clickable.
     * In the not-ready state this is reversed.
     */
    public void updateButtons() {
        if (dialog != null && dialog.isShowing()) {
            if (AdHomeManager.getInstance().isReady()) {
                progressBar.setVisibility(View.GONE);
                rewardText.setVisibility(View.VISIBLE);
                clickArea.setClickable(true);
                clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses before showing the ad, using the application context rather
                        // than the activity.
                        dismiss();
                        AdHomeManager.getInstance().showRewardedAd(PreApp.getAppContext());
                        EventTracker.trackEvent("home_ad_dialog_click");
                    }
                });
            } else {
                progressBar.setVisibility(View.VISIBLE);
                rewardText.setVisibility(View.GONE);
                clickArea.setClickable(false);
            }
        }
    }
}
