/*
 * Passes straight to PopupDialogHelper.showDialog, which returns null when the activity is null or
 * finishing.
 */
package com.zalnevo.predictor.util;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    public static AlertDialog showDialog(Activity mActivity, View view, boolean cancel) {
        return PopupDialogHelper.showDialog(mActivity, view, cancel);
    }
}
