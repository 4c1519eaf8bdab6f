package com.zalnevo.predictor.pastLife.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * First past-life pass: turns the picture into an old sepia photograph. Each output channel is a
 * weighted sum of the input red, green and blue, so a grey pixel comes out brownish (a mid grey
 * 128 gives about 173, 154, 120) and alpha is kept.
 */
public class FilterRenderer extends RenderPass {

    static final float[] SEPIA = {
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0,
    };

    public FilterRenderer(Context context, Bitmap source) {
        super(context, source);
    }

    @Override
    void draw(Canvas canvas, int width, int height) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(SEPIA)));
        canvas.drawBitmap(source, null, new Rect(0, 0, width, height), paint);
    }
}
