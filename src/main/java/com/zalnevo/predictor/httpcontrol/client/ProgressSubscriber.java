/*
 * Subscriber that brackets a request with the shared loading dialog and forwards start, result and
 * error events to the config's HttpCallback. Events are silently skipped once the callback is
 * reclaimed, and no dialog opens once the activity is.
 */
package com.zalnevo.predictor.httpcontrol.client;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;

import rx.Subscriber;

/**
 * 链接增加Dialog的管理
 **/

public class ProgressSubscriber<T> extends Subscriber<T> {
	//是否就是显示ProgressDialog
	private boolean cancelable = true;
	private SoftReference<RxAppCompatActivity> lifecycleRef;
	private SoftReference<HttpCallback> callbackRef;
	private LoadingDialog.LoadingListener loadingListener;
	private HttpConfig config;
	
	public ProgressSubscriber(HttpConfig config) {
		this.config = config;
		this.callbackRef = config.getCallbackRef();
		this.lifecycleRef = new SoftReference<>(config.getLifecycleProvider());
		// The cancelable field is set from isShowLoading and gates showDialog and hideDialog. The
		// config's isCancelable goes to LoadingDialog.cancelable instead.
		setCancelable(config.isShowLoading());
		if (config.isShowLoading()) {
			initLoading(config.isCancelable());
		}
	}
	
	private void initLoading(boolean isCancelable) {
		if (lifecycleRef.get() != null) {
			loadingListener = new LoadingDialog.LoadingListener() {
				@Override
				public void onCancel3() {
					if (callbackRef.get() != null) {
						callbackRef.get().onCompleted();
					}
					
					cancel();
				}
				
				
			};
		}
		LoadingDialog.cancelable = isCancelable;
		
		
	}
	
	private void showDialog() {
		if (!isCancelable()) {
			return;
		}
		if (lifecycleRef.get() != null) {
			LoadingDialog.getInstance().show(lifecycleRef.get(), loadingListener, config.getSessionId());
		}
		
	}
	
	private void hideDialog() {
		if (!isCancelable()) {
			return;
		}
		LoadingDialog.getInstance().dismiss();
	}
	
	@Override
	public void onStart() {
		showDialog();
		if (callbackRef.get() != null) {
			callbackRef.get().onStart();
		}
		
	}
	
	@Override
	public void onCompleted() {
		// Only hides the dialog. The callback's onCompleted is reached only through the dialog
		// cancel path.
		hideDialog();
		//onCompleted和onError消息互斥
	}
	
	@Override
	public void onError(Throwable e) {
		e.printStackTrace();
		hideDialog();
		if (callbackRef.get() != null) {
			callbackRef.get().onError(e);
		}
	}
	
	
	@Override
	public void onNext(T t) {
		// hideDialog runs before forwarding, so the callback sees the dialog already gone.
		hideDialog();
		if (callbackRef.get() != null) {
			callbackRef.get().onNext(t);
		}
	}
	
	/**
	 * 取消订阅, 调用的是subscription.unsubscribe();方法
	 */
	public void cancel() {
		if (!this.isUnsubscribed()) {
			this.unsubscribe();
		}
	}
	
	public boolean isCancelable() {
		return cancelable;
	}
	
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}
}
