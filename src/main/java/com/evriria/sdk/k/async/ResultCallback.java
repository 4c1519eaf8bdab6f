/*
 * Receives a task's stored Result once it has been set.
 */
package com.evriria.sdk.k.async;

public interface ResultCallback<R> {
	public void onResult(Result<R> result);
}
