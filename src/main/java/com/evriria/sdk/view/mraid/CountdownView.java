/*
 * A white 20 dp label in the bottom left of a RelativeLayout parent that shows the whole seconds
 * left. updateCountdown may be called from any thread, and the shown number only ever goes down.
 */
package com.evriria.sdk.view.mraid;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriria.sdk.util.DensityUtil;

public final class CountdownView extends TextView {
	private final int sizePx;
	/**
	 * Starts at the largest int, so the first valid second always shows.
	 */
	private int lastSecond = Integer.MAX_VALUE;

	public CountdownView(Context context) {
		super(context);

		sizePx = DensityUtil.dpToPx(super.getContext(), 20);

		setTextColor(Color.WHITE);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(sizePx, sizePx);
		setGravity(Gravity.CENTER);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		this.setLayoutParams(layoutParams);
	}

	/**
	 * Updates the countdown timer
	 * @param currentTimeMs current position in milliseconds
	 * @param durationMs total duration in milliseconds
	 */
	public void updateCountdown(final int currentTimeMs, final int durationMs) {
		int newTime = durationMs - currentTimeMs;

		// Integer division drops the fraction: duration 5000 and position 1200 leave 3800 ms,
		// shown as 3.
		final int seconds = newTime / 1000;

		if(durationMs <= 1000) {
			return;
		}
		if(newTime == 1000) {
			return;
		}
		if(currentTimeMs >= durationMs) {
			return;
		}

		// Only a smaller second changes the text, so repeated or backward positions do nothing;
		// nothing here resets lastSecond.
		if(seconds < lastSecond && durationMs > 0 && seconds >= 0) {
			lastSecond = seconds;
			final TextView instance = this;

			Runnable updateText = new Runnable() {
				public void run() {
					//assign drop shadow behind the text
					instance.setShadowLayer(0.01f, -2, 2, Color.BLACK);

					instance.setText(String.valueOf(seconds));
				}
			};

			// On the main thread the text changes at once; other threads post the change.
			if(Looper.myLooper() == Looper.getMainLooper()) {
				updateText.run();
			} else {
				new Handler(Looper.getMainLooper()).post(updateText);
			}
		}
	}

}
