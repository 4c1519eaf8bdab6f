/*
 * Shows a single loading popup and dismisses it when a request ends. The dialog and the cancelable
 * flag are static, so all callers share one dialog, and the flag must be set before show().
 */
package com.zalnevo.predictor.httpcontrol.client;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.util.PopupDialogHelper;

/**
 * 等待提示框
 **/

public class LoadingDialog {
	public static AlertDialog dialog;
	//是否可以取消
	public static boolean cancelable;
	private static LoadingDialog instance;
	private TextView messageView;
	
	public static synchronized LoadingDialog getInstance() {
		if (instance == null) {
			instance = new LoadingDialog();
		}
		return instance;
	}
	
	/**
	 * Of overlapping requests, only the first opens a dialog. Later calls return while it is still
	 * showing, and their listeners are never attached.
	 */
	public void show(Activity context, LoadingListener listener, String message) {
		if (PopupDialogHelper.isShowingOnLiveActivity(dialog)) {
			return;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.b_, null);
		dialog = PopupDialogHelper.showDialog(context, view);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel3();
			}
		});
		if (message != null) {
			messageView = view.findViewById(R.id.jh);
			messageView.setText(message);
		}
		dialog.setCancelable(cancelable);
	}
	
	
	public void dismiss() {
		try {
			if (dialog != null) {
				if (dialog.isShowing()) {
					// Dismisses only when the dialog's base Activity is neither finishing nor
					// destroyed. The field is then cleared, so the next show() builds a new
					// dialog.
					Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
					if (context instanceof Activity) {
						if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
							dialog.dismiss();
						}
					} else {
						dialog.dismiss();
					}
					
				}
				dialog = null;
			}
		} catch (Throwable e) {
			AppLogger.error("LoadingDialog", "e=========" + e.toString());
			
		}
		
	}
	
	public interface LoadingListener {
		// 页面以 onCancel 或 onCancel3 实现取消回调；弹框调用 onCancel3，未实现时转到 onCancel
		default void onCancel() {
		}
		
		default void onCancel3() {
			onCancel();
		}
	}
}
