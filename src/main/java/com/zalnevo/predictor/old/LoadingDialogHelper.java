/*
 * Shows a full-screen, non-cancelable dialog built from an inflated layout with an optional
 * message, and hides it again. Callers reach one lazily created instance through getInstance. Each
 * call to show builds a new dialog and stores it in the static loadingDialog field. dismiss reads
 * that field, so it only closes the most recently shown dialog.
 */
package com.zalnevo.predictor.old;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ghost.sibyl.R;

public class LoadingDialogHelper {

    public static AlertDialog loadingDialog;
    private TextView messageView;

    private static LoadingDialogHelper instance;

    /**
     * Synchronized so that two threads making the first call cannot each create an instance.
     */
    public static synchronized LoadingDialogHelper getInstance() {

        if (instance == null) {
            instance = new LoadingDialogHelper();
        }
        return instance;
    }

    public void show(Context context, String message) {
        // A new dialog replaces the stored one on every call, so an earlier dialog that is still
        // showing is no longer reachable through dismiss.
        loadingDialog= new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.b_,null);
        // The dialog is shown before setContentView so that the inflated view replaces the content
        // AlertDialog installs when it is first shown.
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(view);
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes(); // 获取对话框当前的参数值
        layoutParams.gravity = Gravity.BOTTOM; // 如果对话框需要紧靠在所在元素的顶部，那么这里应该写Gravity.TOP

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The decor view's default padding is cleared so that the MATCH_PARENT size really reaches
        // the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(layoutParams);
        // A transparent window background leaves only the inflated layout visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // With a null message the text view keeps whatever text the layout gives it.
        if (message != null) {
            messageView = (TextView) view.findViewById(R.id.jh);
            messageView.setText(message);
        }
    }



    /**
     * Does nothing when no dialog was ever created or the last one is already hidden.
     */
    public void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


}
