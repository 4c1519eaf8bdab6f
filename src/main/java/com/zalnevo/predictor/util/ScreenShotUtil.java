package com.zalnevo.predictor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

import com.zalnevo.predictor.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Captures views into bitmaps through their drawing cache and stacks up to two of them vertically
 * into one ARGB_8888 image.
 */
public class ScreenShotUtil {

	/**
	 * The output has the first bitmap's width and the sum of the first two heights. The second
	 * bitmap is stretched to that width, and list entries past index 1 are ignored. An empty list
	 * throws from get(0).
	 */
	public Bitmap mergeBitmaps(List<Bitmap> bitmaps) {

		Bitmap mBitmap = Bitmap.createBitmap(bitmaps.get(0).getWidth(),
				bitmaps.get(0).getHeight() + (bitmaps.size() > 1 ? bitmaps.get(1).getHeight() : 0),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(mBitmap);

		Rect rS = new Rect(0, 0, bitmaps.get(0).getWidth(), bitmaps.get(0)
				.getHeight());
		Rect rD = new Rect(0, 0, canvas.getWidth(), bitmaps.get(0).getHeight());
		canvas.drawBitmap(bitmaps.get(0), rS, rD, null);

		if (bitmaps.size() > 1) {
			rS = new Rect(0, 0, bitmaps.get(1).getWidth(), bitmaps.get(1)
					.getHeight());
			rD = new Rect(0, bitmaps.get(0).getHeight(), canvas.getWidth(),
					canvas.getHeight());
			canvas.drawBitmap(bitmaps.get(1), rS, rD, null);
		}
		return mBitmap;
	}

	/**
	 * The bottom padding is cropped off, so a 1080x1920 view with 40 px bottom padding gives
	 * 1080x1880. On OutOfMemoryError it retries with a 0.5 scale matrix, giving 540x940. A second
	 * failure inside the catch propagates to the caller.
	 */
	public Bitmap captureView(View view) {
		Bitmap bitmap = null;
		try {
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view
					.getMeasuredWidth(), view.getMeasuredHeight()
					- view.getPaddingBottom());
			view.setDrawingCacheEnabled(false);
			view.destroyDrawingCache();
		} catch (OutOfMemoryError oom) {
			AppLogger.error("ScreenShotUtil", oom.toString());
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();

			Matrix matrix = new Matrix();
			matrix.setScale(0.5f, 0.5f);

			bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view
					.getMeasuredWidth(), view.getMeasuredHeight()
					- view.getPaddingBottom(), matrix, false);

			view.setDrawingCacheEnabled(false);
			view.destroyDrawingCache();
		}

		return bitmap;
	}

	/**
	 * Any failure, including an empty list or a repeated OutOfMemoryError, is logged and turned
	 * into a null return.
	 */
	public Bitmap captureViews(List<View> views) {
		try {
			List<Bitmap> bitmaps = new ArrayList<Bitmap>();
			for (int i = 0; i < views.size(); i++) {
				bitmaps.add(captureView(views.get(i)));
			}
			return mergeBitmaps(bitmaps);
		} catch (Throwable e) {
			AppLogger.error("ScreenShotUtil", e.toString());
		}
		return null;
	}
}
