/*
 * Shows a full-screen, bottom-anchored dialog built from an inflated layout, through a lazily
 * created shared instance. show() either reports straight back through DismissCallback when a
 * dialog is already up, or builds a new AlertDialog, sizes its window, and wires both cancelling
 * and the layout's cancel text to the callback. The dialog field holds the latest dialog, and the
 * next show() checks it, so all callers of getInstance() share it.
 */
package com.zalnevo.predictor.view;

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
import com.zalnevo.predictor.util.PopupDialogHelper;

public class BottomDialog {
    /**
     * Created on the first getInstance() call and kept in this static field from then on.
     */
    private static BottomDialog mBottomDialog;
    public AlertDialog dialog;

    /**
     * synchronized so that two threads racing on the first call cannot create two instances.
     */
    public static synchronized BottomDialog getInstance() {
        if(mBottomDialog == null) {
            mBottomDialog = new BottomDialog();
        }

        return mBottomDialog;
    }

    public void show(Context context, final BottomDialog.DismissCallback dismissOnclickListener) {
        // If a dialog is already showing on a live activity, nothing new is shown and the callback
        // fires at once.
        if (PopupDialogHelper.isShowingOnLiveActivity(dialog)) {
            dismissOnclickListener.onDismiss();
        } else {
            dialog = (new AlertDialog.Builder(context)).create();
            View view = LayoutInflater.from(context).inflate(R.layout.b9, null);
            // show() comes before setContentView because AlertDialog installs its own layout when
            // first shown, which would replace a view set earlier.
            dialog.show();
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // The window fills the screen and is anchored at the bottom.
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Zero decor padding and the transparent background leave only the inflated layout
            // visible, edge to edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // A back press or an outside touch cancels the dialog and reports it through the
            // callback.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dismissOnclickListener.onDismiss();
                }
            });
            cancelView = (TextView) view.findViewById(R.id.jf);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() does not fire the cancel listener, so this button runs the
                    // callback once.
                    dismissOnclickListener.onDismiss();
                    dialog.dismiss();
                }
            });
        }
    }

    private TextView cancelView;

    public interface DismissCallback {
        void onDismiss();
    }
}
