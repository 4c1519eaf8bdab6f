/*
 * Request callbacks fed by ProgressSubscriber. onSubscribe may also receive HttpManager's
 * assembled observable before subscription.
 */
package com.zalnevo.predictor.httpcontrol.client;

import rx.Observable;

/**
 * 请求回调
 **/

public abstract class HttpCallback<T> {
	public abstract void onStart();
	
	public void onSubscribe(Observable observable) {
	}
	
	public abstract void onNext(T t);
	
	public abstract void onError(Throwable e);
	
	public abstract void onCompleted();
	
}
