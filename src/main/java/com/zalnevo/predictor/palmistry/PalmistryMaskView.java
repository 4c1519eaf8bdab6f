/*
 * Draws a dimmed overlay with a transparent rounded window and a dashed border around it, for
 * placing over a camera preview. The window's height comes from setRectHeight, and its other edges
 * come from dimension resources. Each onDraw recomputes the window and stores it in maskRect,
 * which getMaskRect exposes to callers that need the window's coordinates.
 */
package com.zalnevo.predictor.palmistry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.old.image.ScreenMetrics;
import com.zalnevo.predictor.util.ContextUtils;

public class PalmistryMaskView extends View {


    /**
     * Holds the window rectangle from the latest draw, in view coordinates. It stays null until
     * onDraw has run past the point where it is created.
     */
    private RectF maskRect;

    /**
     * Holds the window height in pixels. It is read only in onDraw, and setting it does not
     * request a redraw, so a new value shows on the next draw.
     */
    private int rectHeight;

    private static final String TAG = PalmistryMaskView.class.getSimpleName();


    public void setRectHeight(int rectHeight) {
        this.rectHeight = rectHeight;
    }

    public PalmistryMaskView(Context context) {
        super(context);
        AppLogger.debug(TAG, "PalmistryMaskView 构造方法 1");
    }


    public PalmistryMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);

        AppLogger.debug(TAG, "PalmistryMaskView 构造方法 2");
    }


    public PalmistryMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        AppLogger.debug(TAG, "PalmistryMaskView 构造方法 3");
    }


    public RectF getMaskRect() {
        return maskRect;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            canvas.drawColor(getResources().getColor(R.color.gk));

            int leftAppendValue = ContextUtils.getDimensionPx(R.dimen.c_);
            int strokeRoundWidth = ContextUtils.getDimensionPx(R.dimen.du);

            int gapValueProcessPix = ContextUtils.getDimensionPx(R.dimen.e_);
            int mainAngleProcessPix = ContextUtils.getDimensionPx(R.dimen.dp);
            int globalMarginValuePix = ContextUtils.getDimensionPx(R.dimen.dr);
            int topProcess = ContextUtils.getDimensionPx(R.dimen.ea);
            int bottomValueProcess = rectHeight;


            AppLogger.debug(TAG, "PalmistryMaskView onDraw  >>  " + getWidth() + " , " + getHeight() + " , " + ScreenMetrics.getScreenWidth() +
                    ", " + ScreenMetrics.getScreenHeight() + ", " + rectHeight);


            // DST_OUT clears the pixels under the rounded rect in this offscreen bitmap. When the
            // bitmap is drawn over the canvas, the window area therefore leaves the first fill
            // showing.
            Bitmap roundedRectBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas roundedRectCanvas = new Canvas(roundedRectBitmap);
            Paint roundedRectPaint = new Paint();
            roundedRectCanvas.drawColor(PreApp.getAppContext().getResources().getColor(R.color.c_));
            roundedRectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            // Example: width 1080, margin 40, top 200 and rectHeight 1200 give a window from (40,
            // 200) to (1040, 1400).
            maskRect = new RectF(globalMarginValuePix, topProcess, getWidth() - globalMarginValuePix, topProcess + bottomValueProcess);
            roundedRectCanvas.drawRoundRect(maskRect, mainAngleProcessPix, mainAngleProcessPix, roundedRectPaint);
            canvas.drawBitmap(roundedRectBitmap, 0, 0, null);


            Paint lineRect = new Paint();
            lineRect = new Paint(Paint.ANTI_ALIAS_FLAG);
            lineRect.setColor(Color.WHITE);
            lineRect.setStyle(Paint.Style.STROKE);

            lineRect.setStrokeWidth(3);
            // Dashes and gaps are both gapValueProcessPix long, with a phase of strokeRoundWidth.
            // The border rectangle is the window grown by leftAppendValue on every side.
            lineRect.setPathEffect(new DashPathEffect(new float[]{gapValueProcessPix, gapValueProcessPix}, strokeRoundWidth));
            lineRect.setStrokeWidth(strokeRoundWidth);
            lineRect.setColor(PreApp.getAppContext().getResources().getColor(R.color.gl));
            canvas.drawRoundRect(new RectF(globalMarginValuePix - leftAppendValue, topProcess - leftAppendValue, getWidth() - globalMarginValuePix + leftAppendValue, topProcess + bottomValueProcess + leftAppendValue), mainAngleProcessPix, mainAngleProcessPix, lineRect);


            // 打孔区域

            Bitmap gapBitmap = Bitmap.createBitmap(getWidth() - globalMarginValuePix * 2, bottomValueProcess, Bitmap.Config.ARGB_8888);
            Canvas gapCanvas = new Canvas(gapBitmap);
            Paint rectPaint = new Paint();
            rectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            gapCanvas.drawRoundRect(maskRect, mainAngleProcessPix, mainAngleProcessPix, rectPaint);
            canvas.drawBitmap(gapBitmap, 0, 0, null);

        } catch (Throwable e) {
            e.printStackTrace();
        }


    }


}
