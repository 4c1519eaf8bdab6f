/*
 * Shows one request-error popup at a time, with retry and cancel buttons, and routes the user's
 * choice to a DialogListener. A single shared instance keeps the current dialog, so a second
 * show() is ignored while the first is still visible.
 */
package com.zalnevo.predictor.httpcontrol.client;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.util.PopupDialogHelper;

/**
 * 请求错误时弹出的提示框
 **/

public class ErrorDialog {
	
	private static ErrorDialog instance;
	public AlertDialog dialog;
	private TextView retryButton;
	private TextView cancelButton;
	private TextView messageView;
	
	public static synchronized ErrorDialog getInstance() {
		if (instance == null) {
			instance = new ErrorDialog();
		}
		return instance;
	}
	
	/**
	 * Any failure while inflating or wiring the view is caught and only logged, so the caller gets
	 * no dialog and no callback. Each successful call replaces the view fields.
	 */
	public void show(Activity context, DialogListener listener, String message) {
		if (isShowing()) {
			AppLogger.debug("ErrorDialog", "dialog   return");
			return;
		}
		try {
			View view = LayoutInflater.from(context).inflate(R.layout.al, null);
			messageView = (TextView) view.findViewById(R.id.bb);
			messageView.setText(message);
			dialog = PopupDialogHelper.showDialog(context, view, false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					listener.onCancel2();
				}
			});
			//重试
			retryButton = (TextView) view.findViewById(R.id.ba);
			retryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dismiss() does not fire the OnCancelListener, so the retry path never also
					// reports a cancel.
					dialog.dismiss();
					listener.onRetry();
				}
			});
			//取消
			cancelButton = (TextView) view.findViewById(R.id.b_);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					listener.onCancel2();
				}
			});
			
		} catch (Exception e) {
			AppLogger.error("ErrorDialog", e.toString());
		}
		
		
	}
	
	
	public boolean isShowing() {
		return PopupDialogHelper.isShowingOnLiveActivity(dialog);
	}
	
	public void dismiss() {
		
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Cancelling the dialog and tapping the cancel button both end in onCancel2. Only the retry
	 * button reaches onRetry.
	 */
	public interface DialogListener {
		// 页面以 onCancel 或 onCancel2 实现取消回调；弹框调用 onCancel2，未实现时转到 onCancel
		default void onCancel() {
		}
		
		default void onCancel2() {
			onCancel();
		}
		
		void onRetry();
	}
}
