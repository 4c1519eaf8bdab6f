/*
 * Starts a task with its parameters; results arrive asynchronously.
 */
package com.evriria.sdk.k.async;

public interface Task<P, R> {
	public void execute(final P... params);
}
