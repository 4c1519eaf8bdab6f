/*
 * Shows an image through a matrix inside a view that marks out a clip rectangle, with an optional
 * hint text. In circle mode it also paints an overlay with a circular window and a dashed ring.
 * onLayout recomputes the clip rectangle from the border width and either the width/height ratio
 * or a fixed top from resources. fitImage scales each newly set image to cover that rectangle and
 * centres it in the view, waiting via post until the view has a width. onDraw draws the image,
 * then the circle overlay, then the hint, and records the ring's top edge for getClipBorderTop.
 */
package com.zalnevo.predictor.old.clip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.AppStyles;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.old.image.ScreenMetrics;

public class ClipCameraView extends AppCompatImageView implements View.OnTouchListener {
    private static final String TAG = "ClipCameraView";

    /**
     * fitImage resets these to 1x, 2x and 4x the fitting scale of the current image.
     */
    private float maxScale = 4;
    private float midScale = 2;
    private float minScale = 1f;

    private final float[] matrixValues = new float[9];
    private final Matrix drawMatrix = new Matrix();
    private Rect clipRect = new Rect();

    private int mode = 0;
    private final Paint paint;
    private final int widthRatio;
    private final int heightRatio;
    private final int borderWidth;
    private final String hintText;
    private final int borderColor;
    private boolean circle;

    public ClipCameraView(Context context) {
        this(context, null);
    }

    public ClipCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
        setOnTouchListener(this);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        // Attributes are read by index from AppStyles.Styleable.ClipImageView. Both ratios default
        // to 1, giving a square clip. The border colour default is black with alpha 0xB2 (about
        // 70%). The array is recycled once all values are read.
        TypedArray array = context.obtainStyledAttributes(attrs, AppStyles.Styleable.ClipImageView);
        widthRatio = array.getInteger(7, 1);//宽度比
        heightRatio = array.getInteger(3, 1);
        borderWidth = array.getDimensionPixelSize(1, 0);

        hintText = array.getString(5);
        borderColor = array.getColor(4, 0xB2000000); //default is light black color
        circle = array.getBoolean(0, false);
        paint.setTextSize(array.getDimensionPixelSize(6, 24));
        array.recycle();
        paint.setDither(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Forwards to the ImageView's own touch handling; nothing here changes drawMatrix in
        // response to gestures.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        clipRect.left = borderWidth;
        clipRect.right = width - borderWidth;
        //根据比例计算离 上下 的位置
        int clipHeight = clipRect.width() * heightRatio / widthRatio;

        // Circle mode ignores the ratio and makes a square as tall as the clip width, with its top
        // taken from dimension eb, or from e5 on screens 720 px wide or less.
        if (circle) {
            int clipWidth = clipRect.width() * 1 / 1;
            int clipTop = (int) getResources().getDimension(R.dimen.eb);
            if (ScreenMetrics.getScreenWidth() <= 720) {
                clipTop = (int) getResources().getDimension(R.dimen.e5);
            }
            clipRect.top = clipTop;
            clipRect.bottom = clipRect.top + clipWidth;
        } else {
            clipRect.top = (height - clipHeight) / 2;
            clipRect.bottom = clipRect.top + clipHeight;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitWhenReady();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitWhenReady();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitWhenReady();
    }

    private void fitWhenReady() {
        int width = getWidth();
        // A width of 0 means the view is not laid out yet; posting defers fitImage until after
        // layout, when clipRect and the view size are known.
        if (width == 0) {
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
     * 适应一张图片
     */
    public void fitImage() {

        Drawable d = getDrawable();
        if (d == null) return;

        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();

        int cw = clipRect.width();
        int ch = clipRect.height();

        float scale;

        int vw = getWidth();
        int vh = getHeight();

        //适应一张图片在剪切框中间
        if (dw * ch > cw * dh) {
            scale = (float) ch / dh;
        } else {
            scale = (float) cw / dw;
        }


        //算出该bitmap在屏幕上应该居中显示的left top距离
        float dx = (vw - dw * scale) * 0.5f;
        float dy = (vh - dh * scale) * 0.5f;

        drawMatrix.setScale(scale, scale);
        // Adding 0.5 before truncation rounds positive offsets to the nearest pixel; negative ones
        // move toward zero, e.g. -460 + 0.5 = -459.5 becomes -459.
        drawMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        setImageMatrix(drawMatrix);

        // Zoom limits follow the fitted scale, so the image can never be set smaller than the size
        // that covers the clip.
        minScale = scale;
        midScale = minScale * 2;
        maxScale = minScale * 4;
    }


    /**
     * 这里绘制一个圆环
     */
    public void drawCircleMask(Canvas canvas) {
        try {
            // Rectangle mode draws no overlay here; only the hint text and border paint settings
            // in onDraw apply.
            if (circle) {
                // Fills the whole canvas with colour gk, over the image that super.onDraw has
                // already drawn.
                canvas.drawColor(this.getResources().getColor(R.color.gk));
                int aroundStroke = (int) PreApp.getAppContext().getResources().getDimension(R.dimen.du);
                int gap = (int) PreApp.getAppContext().getResources().getDimension(R.dimen.e_);
                int padding = (int) PreApp.getAppContext().getResources().getDimension(R.dimen.dr);
                int cornerLineWidth = (int) PreApp.getAppContext().getResources().getDimension(R.dimen.dy);

                // The circle is centred horizontally in the clip, raised by padding, and shrunk by
                // padding on each side. E.g. clip left 20, width 1040, top 300, padding 40 gives
                // cx 540, cy 780 and radius 480.
                float cx = (clipRect.left) + (clipRect.width() / 2.0f);
                float cy = (clipRect.top) + (clipRect.height() / 2.0f) - padding;
                float radius = (clipRect.width() - padding * 2) / 2.0f;

                AppLogger.debug(TAG,"drawRectangleOrCircle "+clipRect.left + " , "+clipRect.top+" , "+clipRect.width()+", "+clipRect.height()+
                        ",   "+cx+", "+cy+" , "+radius);

                // An offscreen view-sized layer filled with colour c_; the DST_OUT circle then
                // clears its pixels inside the circle, leaving a transparent hole before the layer
                // is drawn onto the canvas.
                Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(bitmap);
                Paint clearPaint = new Paint();
                bitmapCanvas.drawColor(PreApp.getAppContext().getResources().getColor(R.color.c_));
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));//DST_OUT：清除圆形区域内的遮罩颜色

                bitmapCanvas.drawCircle(cx, cy, radius, clearPaint);
                canvas.drawBitmap(bitmap, 0, 0, null);
                // Dashes and gaps are each gap long, starting at phase aroundStroke; the same
                // shared paint later draws the hint, so onDraw resets its effect afterwards.
                DashPathEffect thickBorder = new DashPathEffect(new float[]{gap, gap}, aroundStroke); // draw circle border style
                paint.setPathEffect(thickBorder);
                paint.setStrokeWidth(aroundStroke);
                paint.setColor(PreApp.getAppContext().getResources().getColor(R.color.gl));
                canvas.drawCircle(cx, cy, radius, paint);
                AppLogger.debug(TAG,"\u5706\u73afy : "+cx+", "+cy+", "+radius);
                // The top of the ring; in the example above, 780 - 480 = 300.
                clipBorderTop = (int) (cy - radius);

                AppLogger.debug(TAG,"(cx*2) "+(cx*2)+" ,  cy*2 = "+(cy*2));
                Bitmap bitmap1 = Bitmap.createBitmap((int) cx * 2, (int) cy * 2, Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas1 = new Canvas(bitmap1);
                Paint cornerLinePaint = new Paint();
                cornerLinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                bitmapCanvas1.drawCircle(cx, cy, radius, cornerLinePaint);
                canvas.drawBitmap(bitmap1, 0, 0, null);
            }
        }catch (OutOfMemoryError outOfMemoryError){
            AppLogger.debug(TAG,"drawRectangleOrCircle Exception"+outOfMemoryError.toString());
            outOfMemoryError.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Stays 0 until the first circle-mode draw and is only updated in circle mode.
     */
    private int clipBorderTop;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AppLogger.debug(TAG,"PalmistryMaskView onDraw  ClipCameraView ");
        int width = getWidth();
        int height = getHeight();
        // Set before drawCircleMask so the ring is drawn as an outline.
        paint.setStyle(Paint.Style.STROKE); //border style

        drawCircleMask(canvas);
        // Resets the shared paint after the ring, whose colour, width and dash effect would
        // otherwise carry into the hint text.
        paint.setColor(borderColor);
        paint.setStrokeWidth(3);
        paint.setPathEffect(null);
        if (hintText != null) {
            // draw notice/hint text
            float x = (width - paint.measureText(hintText)) / 2f;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            //Baseline为底线,Descent为Baseline到最深处距离, AScent则相反
            float y = (float) (clipRect.bottom + clipRect.top / 2 - (metrics.descent - metrics.ascent) / 2);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(hintText, x, y, paint);
        }
    }

    /**
     * Returns the ring's top from the latest circle-mode draw, or 0 before one.
     */
    public int getClipBorderTop() {
        return clipBorderTop;
    }
}
