/*
 * Fills the whole view with a diagonal linear gradient through three colour resources, running
 * from the top-left corner to the bottom-right. It is rebuilt on every draw, so it follows the
 * current size.
 */
package com.zalnevo.predictor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ghost.sibyl.R;

public class MainGradientView extends View {
    public MainGradientView(Context context) {
        super(context);
    }

    public MainGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        int mColor0 = getResources().getColor(R.color.ft);
        int mColor1 = getResources().getColor(R.color.fs);
        int mColor2 = getResources().getColor(R.color.fr);

        Paint paint = new Paint();

        // Null positions spread the three colours evenly, so the middle colour sits at the centre
        // of the diagonal; CLAMP holds the end colours past the corners.
        Shader shader = new LinearGradient(0, 0, w, h, new int[] { mColor0, mColor1, mColor2 },
                null, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        canvas.drawRect(0, 0, w, h, paint);

    }
}
