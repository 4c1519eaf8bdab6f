/*
 * Animates a scan effect over a picture: the picture is scaled to a fixed content width, overlaid
 * with a frame image and a moving scan-line image, clipped to a rounded rectangle, and given a
 * caption below. setOriginalBitmap must come before drawing, since it supplies the picture and
 * sets the caption's baseline. start() posts a runnable that invalidates the view and reposts
 * itself every delayMillis, and each onDraw rebuilds the composite and advances scanOffset by one
 * step. stop() ends the loop.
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
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.old.image.ScreenMetrics;

public class RectUploadScanView extends View {
    private Bitmap originalBitmap;

    private int radius;
    private Bitmap scanLineBitmap;
    private Bitmap frameBitmap;

    /**
     * Bound to the looper of the thread that constructs the view, so redraws are posted to that
     * thread.
     */
    private Handler handler = new Handler();
    private RectScanRunnable scanRunnable;

    private int scanOffset = 0;
    /**
     * These initializers run after the View constructor and before init(), so padding already
     * holds its value when init() computes radius.
     */
    private int scanStep = (int) getResources().getDimension(R.dimen.dp);
    private int padding = (int) getResources().getDimension(R.dimen.dr);
    private int extraHeight = (int) getResources().getDimension(R.dimen.dv);
    private int spacing = (int) getResources().getDimension(R.dimen.dc);

    private int delayMillis = 50;
    private int resultHeight;


    public RectUploadScanView(Context context) {
        super(context);
        init();
    }

    public RectUploadScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RectUploadScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){
        // radius * 2 is the content width, which is the screen width minus padding on both sides.
        // For example, a 1080 px screen with 40 px padding gives radius 500 and a 1000 px wide
        // picture.
        radius = (ScreenMetrics.getScreenWidth() - padding * 2) / 2;
        scanLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fm);
        frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fl);
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
        updateHeight();
    }
    private void updateHeight(){
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        // Same scale as getSrcBitmap, so resultHeight matches the drawn picture: a 2000 x 1500
        // picture drawn 1000 px wide gets scale 0.5, height 750, and a caption baseline at 750
        // plus extraHeight.
        float scale = (radius * 2) / (float) (originalWidth);
        int newHeightDst = (int) (originalHeight * scale);

        resultHeight = newHeightDst + extraHeight;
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
            // Centred horizontally, with the text baseline extraHeight below the bottom of the
            // picture.
            canvas.drawText(text, textRect.centerX(), resultHeight, textPaint);


        } catch (Throwable e) {
            // Any failure while building the frame, such as no picture set yet or a zero-sized
            // view, is printed, and the frame stays blank.
            e.printStackTrace();
        }

    }


    /**
     * The opaque rounded rectangle goes down first; SRC_IN then keeps the picture only where that
     * rectangle has pixels, which rounds the picture's corners.
     */
    private Bitmap getResultBitmap() throws Throwable {
        Bitmap resultBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(getDstBitmap(), 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(getSrcBitmap(), 0, 0, paint);

        return resultBitmap;
    }

    private Bitmap getDstBitmap() throws Throwable {

        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        float scale = (radius * 2) / (float) (originalWidth);
        int newHeightDst = (int) (originalHeight * scale);
        Bitmap dst = Bitmap.createBitmap(radius * 2, newHeightDst, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        Paint paint = new Paint();

        int cor = (int) getResources().getDimension(R.dimen.dp);
        RectF rect= new RectF(0, 0, radius * 2, newHeightDst);
        // The default paint is opaque black, but only its coverage matters, since SRC_IN keeps the
        // picture's colours.
        canvas.drawRoundRect(rect, cor, cor, paint);

        return dst;
    }

    private Bitmap getSrcBitmap() throws Throwable {
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        float scale = (radius * 2) / (float) (originalWidth);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap srcBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalWidth, originalHeight, matrix, true);

        // A fresh mutable bitmap receives the scaled picture, then the frame, then the scan line
        // at scanOffset, each drawn from the left edge without further scaling.
        Bitmap src = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(src);
        canvas.drawBitmap(srcBitmap, 0, 0, null);
        canvas.drawBitmap(frameBitmap, 0, 0, null);
        canvas.drawBitmap(scanLineBitmap, 0, scanOffset, null);

        // Restart the scan line from the top once it has passed the bottom
        if (scanOffset >= src.getHeight()) {
            scanOffset = 0;
        } else {
            // The check follows the draw, so with a 10 px step and a 95 px picture the line is
            // drawn at 0, 10, ..., 90 and 100, then starts over at 0.
            scanOffset += scanStep;
        }
        return src;
    }


    public void start() {
        if (scanRunnable == null) {
            scanRunnable = new RectScanRunnable();
        }
        // Each call posts the runnable again; stop() removes every pending post of it.
        handler.post(scanRunnable);
    }

    public void stop() {
        handler.removeCallbacks(scanRunnable);
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    private class RectScanRunnable implements Runnable {
        @Override
        public void run() {
            // invalidate() schedules onDraw, which advances the scan line; the repost keeps the
            // animation running until stop().
            invalidate();
            handler.postDelayed(this, delayMillis);
        }
    }
}
