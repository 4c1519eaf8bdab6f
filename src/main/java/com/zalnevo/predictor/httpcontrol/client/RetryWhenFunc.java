/*
 * Retry policy for Rx retryWhen. It retries only connection and timeout failures, with a linearly
 * growing delay, up to maxRetries times. Any other error passes straight through.
 */
package com.zalnevo.predictor.httpcontrol.client;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * 通过rxjava实现的请求重试，用于网络请求错误重连
 **/

public class RetryWhenFunc implements Func1<Observable<? extends Throwable>, Observable<?>> {
	private int maxRetries = 3;
	private long initialDelay = 3000;
	private long delayIncrement = 3000;
	
	public RetryWhenFunc() {
	}
	
	public RetryWhenFunc(int maxRetries, long initialDelay, long delayIncrement) {
		this.maxRetries = maxRetries;
		this.initialDelay = initialDelay;
		this.delayIncrement = delayIncrement;
	}
	
	@Override
	public Observable<?> call(Observable<? extends Throwable> observable) {
		// Pairs each error with its 1-based attempt number. The range stops at maxRetries + 1, so
		// the last failure still gets a number and is rethrown.
		return observable.zipWith(Observable.range(1, maxRetries + 1), new Func2<Throwable, Integer, RetryInfo>() {
			@Override
			public RetryInfo call(Throwable throwable, Integer integer) {
				return new RetryInfo(throwable, integer);
			}
		}).flatMap(new Func1<RetryInfo, Observable<?>>() {
			
			@Override
			public Observable<?> call(RetryInfo retryInfo) {
				if ((retryInfo.throwable instanceof ConnectException
						|| retryInfo.throwable instanceof SocketTimeoutException
						|| retryInfo.throwable instanceof TimeoutException)
						&& retryInfo.retryCount < maxRetries + 1) {
					// Delay = initialDelay + (n - 1) * delayIncrement. With the defaults (3
					// retries, 3000, 3000) the waits are 3, 6 and 9 s, and the fourth failure is
					// rethrown. HttpConfig's defaults (1, 100, 0) give one retry after 100 ms.
					return Observable.timer(initialDelay + (retryInfo.retryCount - 1) * delayIncrement, TimeUnit.MILLISECONDS);
				}
				return Observable.error(retryInfo.throwable);
			}
		});
	}
	
	private class RetryInfo {
		private int retryCount;
		private Throwable throwable;
		
		public RetryInfo(Throwable throwable, int retryCount) {
			this.retryCount = retryCount;
			this.throwable = throwable;
		}
	}
}
