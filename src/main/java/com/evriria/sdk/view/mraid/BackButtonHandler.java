/*
 * Holds the flags that decide whether a back press is consumed. It is consumed when enabled and
 * either not yet marked handled or exit has been requested.
 */
package com.evriria.sdk.view.mraid;

import com.evriria.sdk.util.Logger;

public class BackButtonHandler {
	private static final String logTag = BackButtonHandler.class.getSimpleName();

	private boolean enabled = false;
	private boolean handled = false;
	private int delay = 0;
	private boolean exitRequested = false;

	public void markHandled() {
		handled = true;
	}

	public boolean shouldConsumeBackPress() {
		Logger.info(logTag, "Back button pressed");

		if(enabled && !handled) return true;
		if(enabled && exitRequested) return true;

		return false;
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}

	public void requestExit() {
		exitRequested = true;
	}

	/**
	 * The delay is only stored and returned here.
	 */
	public void setDelay(int seconds) {
		delay = seconds;
	}

	public int getDelay() {
		return delay;
	}
}
