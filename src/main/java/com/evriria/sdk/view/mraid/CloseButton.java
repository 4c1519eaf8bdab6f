/*
 * A 50 dp square button showing X, pinned to the top right of a RelativeLayout parent. It is
 * hidden by clearing its text and background, and shown again with its original background
 * restored.
 */
package com.evriria.sdk.view.mraid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evriria.sdk.util.DensityUtil;
import com.evriria.sdk.util.Logger;

public final class CloseButton extends Button {
	private static final String logTag = CloseButton.class.getName();

	public final int sizePx;
	private Drawable defaultBackground;

	public CloseButton(Context context) {
		super(context);
		sizePx = DensityUtil.dpToPx(super.getContext(), 50);

		this.setWidth(sizePx);
		this.setHeight(sizePx);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(sizePx, sizePx);
		this.setText("X");

		// This is captured before any change, so setVisibility(true) can bring back the default
		// look.
		defaultBackground = this.getBackground();

		this.setGravity(Gravity.CENTER);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		this.setLayoutParams(layoutParams);
	}

	/**
	 * Posts to the main looper even when already on it, so the change happens on a later pass, not
	 * before this returns. Hiding leaves the view in place with no text and a transparent
	 * background.
	 */
	public void setVisibility(final boolean visible) {
		Runnable visibility = new Runnable() {
			public void run() {
				try {
					if(visible) {
						setText("X");

						// setBackground exists only from API 16; older versions need the
						// deprecated setter.
						if(Build.VERSION.SDK_INT < 16) {
							setBackgroundDrawable(defaultBackground);
						} else {
							setBackground(defaultBackground);
						}
					} else {
						setText("");

						setBackgroundColor(Color.TRANSPARENT);
					}
				} catch(Exception e) {
					Logger.error(logTag, "Exception caught", e);
				}
			}
		};

		new Handler(Looper.getMainLooper()).post(visibility);
	}
}
