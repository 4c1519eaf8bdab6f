/*
 * Draws a chosen bitmap resource so that it fills the view with rounded corners, using a
 * BitmapShader scaled so the bitmap covers the whole view. setBackgroundImage decodes the bitmap,
 * falls back to a subsampled decode when memory runs out, and invalidates. onDraw paints nothing
 * until a bitmap has been set and skips the ImageView's own drawing.
 */
package com.zalnevo.predictor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ghost.sibyl.R;

public class RoundImageView extends AppCompatImageView {

    private static final String TAG = "RoundImageView";

    private Bitmap backgroundBitmap;
    private BitmapShader bitmapShader;
    private Matrix shaderMatrix;
    private Paint paint;
    private int cornerRadius;

    public RoundImageView(Context context) {
        super(context);
        initPaint();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint(){
        cornerRadius = (int) getResources().getDimension(R.dimen.e_);
        shaderMatrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a bitmap nothing is drawn, including any drawable set through the ImageView
        // methods.
        if (backgroundBitmap==null){
            return;
        }
        Bitmap bitmap = backgroundBitmap;
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
            // Taking the larger ratio makes the bitmap cover both sides, with the excess running
            // off the right or bottom since there is no translation. A 600 x 300 bitmap in a 300 x
            // 200 view gives max(0.5, 0.667) = 0.667, so it is drawn 400 x 200.
            scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
        }
        shaderMatrix.setScale(scale, scale);
        bitmapShader.setLocalMatrix(shaderMatrix);
        paint.setShader(bitmapShader);
        RectF mRect = new RectF(0.0f, 0.0f, getWidth(), getHeight());
        // CLAMP repeats edge pixels wherever the scaled bitmap falls short of the rectangle.
        canvas.drawRoundRect(mRect, cornerRadius, cornerRadius, paint);
    }

    public void setBackgroundImage(int resId){
        // Ids that are zero or negative are ignored, and the current bitmap is kept.
        if (resId>0){
            try {
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), resId);
                invalidate();
            }catch (OutOfMemoryError m){
                // After an OutOfMemoryError the resource is decoded again at reduced size, using
                // the sample size from computeSampleOptions.
                BitmapFactory.Options options = computeSampleOptions(resId);
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), resId, options);
                invalidate();
            }
        }
    }


    /**
     * First reads only the bounds, then picks a sample size from the ratio to a target size held
     * in dimension resources. A 2000 x 1000 image against a 500 x 400 target gives round(2.5) = 3
     * and round(4.0) = 4, so the smaller, 3, is used. When the image fits the target on both
     * sides, 2 is used anyway.
     */
    private BitmapFactory.Options computeSampleOptions(int id){
        int inSampleSize;
        int width = (int) getResources().getDimension(R.dimen.dx);
        int height = (int) getResources().getDimension(R.dimen.dg);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), id, options);
        int h = options.outHeight;
        int w = options.outWidth;
        if (h>height||w>width){
            int hi = Math.round((float) h / height);
            int wi = Math.round((float) w / width);
            inSampleSize = hi<wi?hi:wi;
        }else {
            inSampleSize = 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return options;
    }
}
