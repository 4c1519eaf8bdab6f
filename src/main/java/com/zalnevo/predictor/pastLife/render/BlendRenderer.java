package com.zalnevo.predictor.pastLife.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * Second past-life pass: multiplies the picture with a vignette. The inner part (up to
 * VIGNETTE_START of the half diagonal from the centre) is multiplied by white and stays as it is;
 * towards the corners the picture darkens into EDGE_COLOR.
 */
public class BlendRenderer extends RenderPass {

    static final float VIGNETTE_START = 0.55f;
    static final int EDGE_COLOR = Color.rgb(90, 70, 50);

    public BlendRenderer(Context context, Bitmap source) {
        super(context, source);
    }

    @Override
    void draw(Canvas canvas, int width, int height) {
        canvas.drawBitmap(source, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));

        float radius = (float) Math.hypot(width, height) / 2f;
        Paint vignette = new Paint();
        vignette.setShader(new RadialGradient(width / 2f, height / 2f, radius,
                new int[]{Color.WHITE, Color.WHITE, EDGE_COLOR},
                new float[]{0f, VIGNETTE_START, 1f}, Shader.TileMode.CLAMP));
        vignette.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0, 0, width, height, vignette);
    }
}
