/*
 * Animates a circular scan effect: a picture scaled to a fixed width is overlaid with a frame
 * image and a moving scan-line image, clipped to a circle, and given a caption below. startScan()
 * resets the scan line and posts a runnable that invalidates the view and reposts itself every
 * delayMillis. Each onDraw rebuilds the composite from the current picture and advances
 * scanOffset. stopScan() ends the loop, and setOriginalBitmap must be called before the first
 * frame draws.
 */
package com.zalnevo.predictor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.old.image.ScreenMetrics;

public class UploadScanView extends View {

    private Bitmap originalBitmap;

    private Bitmap scanLineBitmap;
    private Bitmap frameBitmap;

    /**
     * Bound to the looper of the constructing thread, so all redraw posts run there.
     */
    private Handler handler = new Handler();
    private UploadScanRunnable scanRunnable;

    /**
     * The scan line starts at an offset from a dimension resource rather than 0, and startScan()
     * and the wrap-around restore that same value.
     */
    private int scanOffset = (int) getResources().getDimension(R.dimen.e0);
    private int scanStep = (int) getResources().getDimension(R.dimen.dp);
    /**
     * Field initializers run before init(), so padding is ready when radius is computed.
     */
    private int padding = (int) getResources().getDimension(R.dimen.dr);
    private int extraHeight = (int) getResources().getDimension(R.dimen.dv);
    private int spacing = (int) getResources().getDimension(R.dimen.dc);
    private int radius;

    private int delayMillis = 50;
    private int resultHeight;

    public UploadScanView(Context context) {
        super(context);
        init();
    }

    public UploadScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UploadScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        radius = (ScreenMetrics.getScreenWidth() - padding * 2) / 2;
        // The caption baseline depends only on the screen width: the circle's diameter plus
        // extraHeight, whatever the picture's shape.
        resultHeight = radius * 2+extraHeight;
        scanLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fm);
        frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fl);
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        // Nothing is invalidated here; the picture appears on the next frame the scan loop draws.
        this.originalBitmap = originalBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            Bitmap bitmap = getResultBitmap();
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            canvas.drawBitmap(bitmap, 0, 0, paint);

            paint.setXfermode(null);
            Rect textRect = new Rect(0, 0, getWidth(), resultHeight);
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(14f * ScreenMetrics.getDensity());
            String text = getResources().getString(R.string.aa);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Centred across the view, with the baseline extraHeight below the circle.
            canvas.drawText(text, textRect.centerX(), resultHeight, textPaint);


        } catch (Throwable e) {
            // Failures such as no picture set yet or a zero-sized view are printed and leave the
            // frame blank.
            e.printStackTrace();
        }

    }


    private Bitmap getResultBitmap() throws Throwable {
        Bitmap resultBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        // The opaque circle goes down first; SRC_IN then keeps the composed picture only inside
        // it.
        canvas.drawBitmap(getDstBitmap(), 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(getSrcBitmap(), 0, 0, paint);

        return resultBitmap;
    }

    private Bitmap getDstBitmap() throws Throwable {
        Bitmap dst = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        Paint paint = new Paint();
        canvas.drawCircle(radius, radius, radius, paint);
        return dst;
    }

    private Bitmap getSrcBitmap() throws Throwable {
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        // The picture is scaled to the circle's diameter. A 1000 px diameter and a 500 x 800
        // picture give scale 2 and a 1000 x 1600 image, and its part below 1000 px falls outside
        // the 2r x 2r canvas.
        float scale = (radius * 2) / (float) (originalWidth);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap srcBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalWidth, originalHeight, matrix, true);

        Matrix frameMatrix = new Matrix();
        // The frame is stretched to the view's width, not the diameter, so it lines up with the
        // circle only when the view is as wide as the circle.
        float frameScale = getWidth() / (float) frameBitmap.getWidth();
        frameMatrix.postScale(frameScale, frameScale);

        Bitmap src = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(src);
        canvas.drawBitmap(srcBitmap, 0, 0, null);
        canvas.drawBitmap(frameBitmap, frameMatrix, null);
        canvas.drawBitmap(scanLineBitmap, 0, scanOffset, null);

        // Restart the scan line from its initial offset once it has passed the bottom
        if (scanOffset >= radius * 2) {
            scanOffset = (int) getResources().getDimension(R.dimen.e0);
        } else {
            // The line is drawn first and checked afterwards, so it is drawn once at or past the
            // bottom edge before returning to the start offset.
            scanOffset += scanStep;
        }

        return src;
    }


    public void startScan() {
        // Each start begins the sweep from the initial offset, even after stopScan().
        scanOffset = (int) getResources().getDimension(R.dimen.e0);
        if (scanRunnable == null) {
            scanRunnable = new UploadScanRunnable();
        }
        // Each call posts another run; stopScan() removes all pending posts of it.
        handler.post(scanRunnable);
    }

    public void stopScan() {
        handler.removeCallbacks(scanRunnable);
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    private class UploadScanRunnable implements Runnable {
        @Override
        public void run() {
            invalidate();
            handler.postDelayed(this, delayMillis);
        }
    }
}
