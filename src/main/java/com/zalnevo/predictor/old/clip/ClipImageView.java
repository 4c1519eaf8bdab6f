/*
 * drawMatrix is the picture's only display transform and holds a uniform scale plus a translation.
 * Turning is baked into a new bitmap by rotate(). onLayout computes clipRect. fitImage resets the
 * matrix so the picture covers the frame and derives the min, mid and max zoom limits from that
 * cover scale. The pinch, drag and double-tap handlers post onto the matrix, then applyMatrix
 * shifts the picture so no frame edge is exposed. onDraw paints the mask, border and hint over the
 * picture. clip() inverts the matrix by hand to map the frame onto bitmap pixels.
 */
package com.zalnevo.predictor.old.clip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalnevo.predictor.AppStyles;

/**
 * Crop view: the picture can be dragged and pinched (double tap zooms in steps) under a fixed clip
 * frame, a circle or a widthRatio:heightRatio rectangle centred in the view. The picture always
 * covers the frame. clip() cuts the framed part out of the shown bitmap.
 */
public class ClipImageView extends AppCompatImageView {

    /**
     * Placeholders until fitImage sets min to the cover scale, mid to twice and max to four times
     * that.
     */
    private float maxScale = 4;
    private float midScale = 2;
    private float minScale = 1f;

    /**
     * A scratch buffer shared by getScale, clip and getClipMatrixValues; the latter hands out a
     * copy so later reads do not change what callers hold.
     */
    private final float[] matrixValues = new float[9];
    private final Matrix drawMatrix = new Matrix();
    /**
     * Recomputed on each layout; getClipBorder returns this same instance.
     */
    private final Rect clipRect = new Rect();

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();

    private final int widthRatio;
    private final int heightRatio;
    private final int borderWidth;
    private final String hintText;
    private final boolean circle;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private int maxOutputWidth;
    private int turnDegrees;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);

        // Both ratios are forced to at least 1, since onLayout divides by widthRatio.
        TypedArray array = context.obtainStyledAttributes(attrs, AppStyles.Styleable.ClipImageView);
        circle = array.getBoolean(0, false);
        borderWidth = array.getDimensionPixelSize(1, 0);
        heightRatio = Math.max(1, array.getInteger(3, 1));
        maskPaint.setColor(array.getColor(4, 0xB2000000));
        hintText = array.getString(5);
        textPaint.setTextSize(array.getDimensionPixelSize(6, 24));
        widthRatio = Math.max(1, array.getInteger(7, 1));
        array.recycle();

        maskPaint.setStyle(Paint.Style.FILL);
        // With EVEN_ODD, the frame shape added inside the full-view rectangle is cut out of the
        // mask.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getDrawable() == null) {
                    return false;
                }
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The requested scale is clamped to the limits and the factor recomputed from it.
                // With scale 2, max 4 and a pinch factor of 3, the target is 4 and the applied
                // factor 2.
                float target = Math.max(minScale, Math.min(maxScale, scale * factor));
                factor = target / scale;
                // The scale is centred on the pinch focus; applyMatrix then shifts back any
                // exposed edge.
                drawMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the GestureDetector go on to report scrolls and
                // double taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning pauses while a pinch is in progress. distanceX and distanceY are the
                // previous minus the current position, so their negatives make the picture follow
                // the finger.
                if (getDrawable() == null || scaleDetector.isInProgress()) {
                    return false;
                }
                drawMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getDrawable() == null) {
                    return false;
                }
                // Steps min -> mid -> max, then back to min.
                float scale = getScale();
                // With min 0.5, mid 1 and max 2, taps go 0.5 to 1, 1 to 2, then 2 back to 0.5.
                // Each zoom is centred on the tap point.
                float target = scale < midScale ? midScale : (scale < maxScale ? maxScale : minScale);
                float factor = target / scale;
                drawMatrix.postScale(factor, factor, e.getX(), e.getY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Both detectors see every event, and returning true keeps the gesture coming to this
        // view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        // The frame spans the width less the border on each side and is centred vertically. With
        // width 1080, border 40 and widthRatio 3 to heightRatio 4, it is 1000 wide and 1000 * 4 /
        // 3 = 1333 tall in integer math. A circle frame is square.
        clipRect.left = borderWidth;
        clipRect.right = width - borderWidth;
        int clipHeight = circle ? clipRect.width() : clipRect.width() * heightRatio / widthRatio;
        clipRect.top = (height - clipHeight) / 2;
        clipRect.bottom = clipRect.top + clipHeight;
        // The picture is refitted only when the bounds changed, so a relayout at the same size
        // keeps the user's zoom and pan.
        if (changed) {
            fitImage();
        }
    }

    /**
     * Caps the width of the bitmap that clip() returns; 0 means no cap.
     */
    public void setMaxOutputWidth(int maxOutputWidth) {
        this.maxOutputWidth = maxOutputWidth;
    }

    /**
     * The clip frame in view coordinates.
     */
    public Rect getClipBorder() {
        return clipRect;
    }

    /**
     * Shows a newly decoded picture, fitted to cover the clip frame.
     */
    public void setImageBitmapResult(Bitmap bitmap) {
        // A new picture starts unturned; rotate() instead adds to the count.
        turnDegrees = 0;
        setImageBitmap(bitmap);
    }

    /**
     * Every new picture is fitted to the frame, after layout when the view is not measured yet.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Before the first layout clipRect is empty and fitImage would do nothing, so the fit is
        // posted to run after layout.
        if (getWidth() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    fitImage();
                }
            });
        } else {
            fitImage();
        }
    }

    /**
     * Turns the shown picture 90 degrees clockwise and fits it again.
     */
    public void rotate() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(90);
        // The turned copy goes through setImageBitmap and so through setImageDrawable, which
        // refits it and resets zoom and pan.
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true));
        // The count wraps, e.g. 270 + 90 gives 0.
        turnDegrees = (turnDegrees + 90) % 360;
    }

    /**
     * How far rotate() has turned the shown picture, clockwise: 0, 90, 180 or 270.
     */
    public int getTurnDegrees() {
        return turnDegrees;
    }

    /**
     * The picture's current display matrix (scale and translation) as 9 values.
     */
    public float[] getClipMatrixValues() {
        drawMatrix.getValues(matrixValues);
        return matrixValues.clone();
    }

    /**
     * Cuts the part of the shown bitmap under the clip frame, scaled down to the maximum output
     * width when it is wider. Returns null without a picture.
     */
    public Bitmap clip() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return null;
        }
        drawMatrix.getValues(matrixValues);
        // Only a uniform scale and a translation ever enter drawMatrix, so a bitmap coordinate is
        // the view coordinate minus the translation, divided by the scale. With scale 2,
        // translation (-100, -300) and a frame at left 40, top 500, 1000 wide, the cut starts at
        // (70, 400) and is 500 wide.
        float scale = matrixValues[Matrix.MSCALE_X];
        float left = (clipRect.left - matrixValues[Matrix.MTRANS_X]) / scale;
        float top = (clipRect.top - matrixValues[Matrix.MTRANS_Y]) / scale;
        float width = clipRect.width() / scale;
        float height = clipRect.height() / scale;
        // The cut is kept inside the bitmap and at least 1x1; rounding may move an edge by a
        // pixel.
        int x = Math.max(0, Math.round(left));
        int y = Math.max(0, Math.round(top));
        int w = Math.max(1, Math.min(Math.round(width), bitmap.getWidth() - x));
        int h = Math.max(1, Math.min(Math.round(height), bitmap.getHeight() - y));
        Matrix output = new Matrix();
        // A 1500-pixel-wide cut with a cap of 1000 is scaled by 0.667 on both axes, to 1000 wide.
        if (maxOutputWidth > 0 && w > maxOutputWidth) {
            float outputScale = (float) maxOutputWidth / w;
            output.postScale(outputScale, outputScale);
        }
        return Bitmap.createBitmap(bitmap, x, y, w, h, output, true);
    }

    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        // Any drawable that is not a BitmapDrawable yields null, so rotate() and clip() do nothing
        // for it.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    private float getScale() {
        drawMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Scales the picture so it just covers the clip frame and centres it on the frame.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        if (d == null || clipRect.isEmpty()) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        // The larger ratio makes the picture cover the frame. A 2000x3000 picture under a
        // 1000x1000 frame gets max(0.5, 0.333) = 0.5, becoming 1000x1500, centred so 250 pixels
        // stick out above and below.
        float scale = Math.max((float) clipRect.width() / dw, (float) clipRect.height() / dh);
        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate(clipRect.centerX() - dw * scale / 2f, clipRect.centerY() - dh * scale / 2f);
        // The smallest zoom still covers the frame, which applyMatrix relies on.
        minScale = scale;
        midScale = minScale * 2;
        maxScale = minScale * 4;
        setImageMatrix(drawMatrix);
    }

    /**
     * Keeps the picture covering the clip frame, then shows the matrix.
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            // The picture's bounds in view space. Once the picture is at least the frame's size,
            // at most one side per axis can be inside the frame. For example, bounds.left 60 with
            // clipRect.left 40 gives dx = -20.
            RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(bounds);
            float dx = 0;
            float dy = 0;
            if (bounds.left > clipRect.left) {
                dx = clipRect.left - bounds.left;
            } else if (bounds.right < clipRect.right) {
                dx = clipRect.right - bounds.right;
            }
            if (bounds.top > clipRect.top) {
                dy = clipRect.top - bounds.top;
            } else if (bounds.bottom < clipRect.bottom) {
                dy = clipRect.bottom - bounds.bottom;
            }
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The mask, border and hint are drawn over the picture.
        super.onDraw(canvas);
        if (clipRect.isEmpty()) {
            return;
        }
        // The mask darkens everything outside the frame; EVEN_ODD leaves the frame itself clear.
        maskPath.reset();
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (circle) {
            // The radius is half the width of the square frame used for circles.
            maskPath.addCircle(clipRect.exactCenterX(), clipRect.exactCenterY(), clipRect.width() / 2f, Path.Direction.CW);
        } else {
            maskPath.addRect(new RectF(clipRect), Path.Direction.CW);
        }
        canvas.drawPath(maskPath, maskPaint);
        if (circle) {
            canvas.drawCircle(clipRect.exactCenterX(), clipRect.exactCenterY(), clipRect.width() / 2f, borderPaint);
        } else {
            canvas.drawRect(clipRect, borderPaint);
        }
        if (hintText != null) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // The hint sits midway between the frame's bottom and the view's bottom. Subtracting
            // half of descent plus ascent (ascent is negative) centres the glyphs vertically on
            // that point.
            float y = clipRect.bottom + (getHeight() - clipRect.bottom) / 2f - (metrics.descent + metrics.ascent) / 2f;
            canvas.drawText(hintText, getWidth() / 2f, y, textPaint);
        }
    }
}
