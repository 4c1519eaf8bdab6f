/*
 * Decodes an image from a byte array or a file path into a mutable ARGB_8888 bitmap, shrunk to fit
 * a budget set by screen size and heap limit. A static initializer records portrait screen
 * dimensions and the maximum heap once. Each decode reads only the image bounds first.
 * computeScale turns the pixel area into an area-reduction factor, and clampScale may raise that
 * factor. The factor is then split into a power-of-two inSampleSize plus a density ratio for the
 * remainder. Any throwable is logged and gives null.
 */
package com.zalnevo.predictor.util;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.logging.AppLogger;

import java.io.ByteArrayInputStream;

public class BitmapLoader {
    public static int screenWidth;
    public static int screenHeight;
    private static int maxMemory;
    private static final String logTag = "d";
    static {
        // Runs once when the class first loads and relies on PreApp.getAppContext() returning a
        // context by then; in landscape the metrics are swapped so screenWidth always holds the
        // portrait width.
        DisplayMetrics dm = PreApp.getAppContext().getResources().getDisplayMetrics();
        boolean isLandscape = PreApp.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            screenWidth = dm.heightPixels;
            screenHeight = dm.widthPixels;
        } else {
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }

        // Heap limit in bytes, read only by isHighMemory.
        maxMemory = (int) Runtime.getRuntime().maxMemory();

    }
    public static Bitmap decodeSampled(byte[] bytes) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled
            // in.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);
            // A cancelled decode or non-positive dimensions mean the data could not be read as an
            // image, so null is returned before any pixel decode.
            if (options.mCancel || options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            float scale = computeScale(options.outWidth, options.outHeight);
            scale = clampScale(options.outWidth, options.outHeight, scale);
            int initialSize = 1;
            // Doubles the sample size while the area factor still exceeds its square, then steps
            // back once. For example, scale 10 gives 1 → 2 → 4 (10/16 is not above 1), then halves
            // to 2, leaving an area factor of 2.5 for density scaling. Scale 2 ends at 1.
            while (true) {
                if (scale / Math.pow(initialSize, 2) > 1)
                    initialSize *= 2;
                else
                    break;
            }
            if (initialSize != 1)
                initialSize /= 2;
            if (scale != 1.0f) {
                int currentDensity = PreApp.getAppContext().getResources().getDisplayMetrics().densityDpi;
                options.inScaled = true;
                // Covers the leftover area factor as a per-side density ratio. With leftover 2.5
                // and densityDpi 480, inDensity is (int)(480 × 1.581 + 1) = 759, so the decoder
                // shrinks each side by about 480/759.
                options.inDensity = (int) (currentDensity * Math.sqrt(scale / Math.pow(initialSize, 2)) + 1.0d);
                options.inTargetDensity = currentDensity;
            }
            options.inSampleSize = initialSize;
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inMutable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // A new stream starts again from the first byte for the real pixel decode.
            return BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);
        } catch (Throwable t) {
            AppLogger.errorWithThrowable(logTag, "", t);
        }
        return null;
    }
    /**
     * Same two-pass decode as the byte-array version, except that each pass reads the file at
     * filePath.
     */
    public static Bitmap decodeSampled(String filePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            if (options.mCancel || options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            float scale = computeScale(options.outWidth, options.outHeight);
            scale = clampScale(options.outWidth, options.outHeight, scale);
            int initialSize = 1;
            while (true) {
                if (scale / Math.pow(initialSize, 2) > 1)
                    initialSize *= 2;
                else
                    break;
            }
            if (initialSize != 1)
                initialSize /= 2;
            if (scale != 1.0f) {
                int currentDensity = PreApp.getAppContext().getResources().getDisplayMetrics().densityDpi;
                options.inScaled = true;
                options.inDensity = (int) (currentDensity * Math.sqrt(scale / Math.pow(initialSize, 2)) + 1.0d);
                options.inTargetDensity = currentDensity;
            }
            options.inSampleSize = initialSize;
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inMutable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeFile(filePath, options);
        } catch (Throwable t) {
            AppLogger.errorWithThrowable(logTag, "", t);
        }
        return null;
    }
    /**
     * Area budget in bytes at 4 bytes per pixel, chosen by screen class and heap size. For
     * example, a 4000×3000 image is 48,000,000 bytes; on a high-resolution, high-memory device the
     * budget is 1920×1080×4×2 = 16,588,800, so scale ≈ 2.89. The result is 1 when the image fits.
     */
    private static float computeScale(int outWidth, int outHeight) {
        int bmpWidth = outWidth * outHeight * 4;
        float scale = 1;
        if (isHighResolution()) {
            if (isHighMemory()) {
                if (bmpWidth > 1920 * 1080 * 4 * 2f) {
                    scale = bmpWidth * 1f / (1920 * 1080 * 4 * 2f);
                }
            } else {
                if (bmpWidth > 1920 * 1080 * 4 * 1.5f) {
                    scale = bmpWidth * 1f / (1920 * 1080 * 4 * 1.5f);
                }
            }
        } else if (isMediumResolution()) {
            if (isHighMemory()) {
                if (bmpWidth > 1280 * 720 * 4 * 3.5f) {
                    scale = bmpWidth * 1f / (1280 * 720 * 4 * 3.5f);
                }
            } else {
                if (bmpWidth > 1280 * 720 * 4 * 2.5f) {
                    scale = bmpWidth * 1f / (1280 * 720 * 4 * 2.5f);
                }
            }
        } else {
            if (isHighMemory()) {
                if (bmpWidth > screenWidth * screenHeight * 4 * 4) {
                    scale = bmpWidth * 1f / (screenWidth * screenHeight * 4 * 4);
                }
            } else {
                if (bmpWidth > screenWidth * screenHeight * 4 * 2f) {
                    scale = bmpWidth * 1f / (screenWidth * screenHeight * 4 * 2f);
                }
            }
        }
        return scale;
    }

    /**
     * Caps the decoded longer side at one eighth of the smaller canvas bitmap limit, since
     * width²/scale is the squared decoded width. If both limits were 16384, max is 2048, and a
     * 6000×4000 image gets scale (6000/2048)² ≈ 8.58. When the cap applies, the new value is never
     * below the incoming scale.
     */
    private static float clampScale(int outWidth, int outHeight, float scale) {
        int maxInjectNum = 8;
        Canvas canvas = new Canvas();
        int maxW = canvas.getMaximumBitmapWidth();
        int maxH = canvas.getMaximumBitmapHeight();
        int max = Math.min(maxW / maxInjectNum, maxH / maxInjectNum);
        if (outWidth * outWidth / scale >= max * max
                ||
                outHeight * outHeight / scale > max * max) {
            float f = max;
            scale = Math.max(1f * outWidth / f, 1f * outHeight / f);
            scale = scale * scale;//按面积算，所以得平方
        }
        return scale;
    }
    /**
     * The screen area is compared with 70% of a reference area. For example, 1080×2340 = 2,527,200
     * clears 1,451,520 and counts as high resolution, while 720×1280 = 921,600 only clears the
     * medium threshold of 645,120.
     */
    private static boolean isHighResolution() {
        return (screenWidth * screenHeight) >= (1920 * 1080 * 0.7);
    }

    private static boolean isHighMemory() {
        return maxMemory >= (512 * 1024 * 1024);
    }

    private static boolean isMediumResolution() {
        return (screenWidth * screenHeight) >= (1280 * 720 * 0.7);
    }
}
