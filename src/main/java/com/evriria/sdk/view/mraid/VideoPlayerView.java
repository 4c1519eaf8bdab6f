/*
 * A VideoView that passes every size change on to its registered listeners and keeps a duration
 * value set from outside, separate from the player's own.
 */
package com.evriria.sdk.view.mraid;

import android.content.Context;
import android.widget.VideoView;

import com.evriria.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerView extends VideoView {
	private static final String logTag = VideoPlayerView.class.getName();

	private List<SizeChangeListener> listeners = new ArrayList<SizeChangeListener>();
	private int duration;

	public VideoPlayerView(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The catch wraps the whole loop, so one listener's exception stops the remaining
		// listeners for that change.
		try {
			for(SizeChangeListener listener : listeners) {
				listener.onLayoutChanged(w, h, oldw, oldh);
			}
		} catch(Exception e) {
			Logger.error(logTag, "Exception caught", e);
		}
	}

	public void addSizeListener(SizeChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes one occurrence only, so a listener added twice stays registered once.
	 */
	public void removeSizeListener(SizeChangeListener listener) {
		if(listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	public int getVideoDuration() {
		return duration;
	}

	public void setVideoDuration(int duration) {
		this.duration = duration;
	}
}
