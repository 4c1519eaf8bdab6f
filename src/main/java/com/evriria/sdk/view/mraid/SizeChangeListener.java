/*
 * Receives a view's new and previous width and height after a size change.
 */
package com.evriria.sdk.view.mraid;

public interface SizeChangeListener {
	void onLayoutChanged(int w, int h, int oldw, int oldh);
}
