/*
 * Shows an AlertDialog whose content is a caller's view, with a width of the screen width minus a
 * dimension. It also tests whether a dialog is still showing on a live activity.
 */
package com.zalnevo.predictor.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.old.image.ScreenMetrics;

public class PopupDialogHelper {
    private static final String TAG = "c";

    public static AlertDialog showDialog(Activity mActivity, View view) {
        return showDialog(mActivity, view, true);
    }

    public static AlertDialog showDialog(Activity mActivity, View view, boolean canCancel) {

        AlertDialog dialog = null;
        // When the activity is null or finishing, nothing is shown and null is returned.
        if (mActivity != null && !mActivity.isFinishing()) {
            dialog = new AlertDialog.Builder(mActivity).create();


            dialog.setCanceledOnTouchOutside(canCancel);
            // The content and size are set after show(), once the dialog has been created. Content
            // set earlier would be replaced when AlertDialog installs its own layout during
            // creation.
            dialog.show();
            dialog.setContentView(view);
            // For example, a screen width of 1080 and a 96-px dimension give a 984-px wide dialog.
            int dialogWidth = ScreenMetrics.getScreenWidth() - ContextUtils.getDimensionPx(R.dimen.e_);
            AppLogger.info(TAG, ScreenMetrics.getScreenWidth() + " ,  " + dialogWidth);
            dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * A dialog left showing on a finishing or destroyed activity does not count as showing.
     */
    public static boolean isShowingOnLiveActivity(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        Context context = dialog.getContext();
        // Unwraps ContextWrapper layers until an Activity is found; if none is found, a showing
        // dialog counts as live.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return !activity.isFinishing() && !activity.isDestroyed();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return true;
    }
}
