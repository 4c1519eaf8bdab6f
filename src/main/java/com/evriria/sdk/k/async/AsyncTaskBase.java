/*
 * Runs a task once on a background thread and keeps the first Result that arrives, whether from
 * the subclass through setResult, from the timeout or from a failure. execute reads timeoutMs when
 * it starts both threads, so setTimeout must come before it. Callers either poll getResult or set
 * a callback, which is started on its own thread when the result is stored.
 */
package com.evriria.sdk.k.async;

import com.evriria.sdk.util.TimeoutThread;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncTaskBase<P, R> implements Task<P, R> {
	protected long timeoutMs = 1000L;
	private ResultCallback<R> callback = null;

	private final Object lock = new Object();
	private volatile Result<R> result = null;
	private final AtomicBoolean started = new AtomicBoolean(false);

	protected abstract void runInBackground(P... params);

	public final void execute(final P... params) {
		// A repeat call stores this failure only if the first run has no result yet.
		if (!started.compareAndSet(false, true)) {
			setResult(Result.<R> failure("This task has already been run"));
			return;
		}

		new TimeoutThread(new Runnable() {
			public void run() {
				if (result == null) {
					setResult(Result.<R> timeout());
				}
			}
		}, timeoutMs).start();

		new Thread(new Runnable() {
			public void run() {
				runInBackground(params);
			}
		}).start();
	}

	public boolean isRunning() {
		return started.get() && result == null;
	}

	public Task<P, R> setCallback(ResultCallback<R> callback) {
		this.callback = callback;
		return this;
	}

	public Task<P, R> setTimeout(long ms) {
		this.timeoutMs = ms;
		return this;
	}

	public Result<R> getResult() {
		// Polls every 50 ms; an interrupt stores an error so the wait ends.
		while (result == null) {
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				setResult(Result.<R> error("Thread to wait for result was interrupted"));
			}
		}

		return result;
	}

	/** Only the first result is stored; returns the stored result. */
	protected Result<R> setResult(Result<R> result) {
		synchronized (lock) {
			if (this.result == null) {
				this.result = result;

				if (callback != null) {
					new Thread(new Runnable() {
						public void run() {
							callback.onResult(AsyncTaskBase.this.result);
						}
					}).start();
				}
			}

			return this.result;
		}
	}

}
