/*
 * Draws one thin stroke across the view from its top-right corner to its bottom-left, in a colour
 * read from resources, and logs the view's position and size on each draw. The stored context is
 * only used to read that colour.
 */
package com.zalnevo.predictor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.logging.AppLogger;

public class ObliqueLineView extends View {

    private Context context;

    public ObliqueLineView(Context context) {
        super(context);
        this.context = context;
    }

    public ObliqueLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    public ObliqueLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // These six values, and the two dimensions below, are written to the log at error level on
        // every redraw and feed nothing else.
        AppLogger.error("ObliqueLineView","getX()========="+getX());
        AppLogger.error("ObliqueLineView","getY()========="+getY());
        AppLogger.error("ObliqueLineView","getWidth()========="+getWidth());
        AppLogger.error("ObliqueLineView","getHeight()========="+getHeight());
        AppLogger.error("ObliqueLineView","getTop()========="+getTop());
        AppLogger.error("ObliqueLineView","getBottom()========="+getBottom());

        // x and y are read only to be logged; the path below uses the view's own width and height.
        int x = (int) getResources().getDimension(R.dimen.dp);
        int y = (int) getResources().getDimension(R.dimen.e5);

        AppLogger.error("ObliqueLineView","x"+x);
        AppLogger.error("ObliqueLineView","y"+y);

        Path path = new Path();
        path.moveTo(getWidth(), 0);// 开始点
        // getHeight() is in the view's own coordinates, so the end point lands on the bottom-left
        // corner.
        path.lineTo(0, getHeight());// 终点

        // Closing a two-point path adds a segment straight back along the same line, so the stroke
        // still looks like one diagonal.
        path.close();

        // 画路径部分
        Paint paint = new Paint();
        // STROKE draws only the outline; with the default zero stroke width it is a hairline one
        // pixel wide.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(context.getResources().getColor(R.color.c0));
        canvas.drawPath(path, paint);

    }
}
