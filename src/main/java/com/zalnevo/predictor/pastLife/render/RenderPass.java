package com.zalnevo.predictor.pastLife.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * One pass over a source bitmap, drawn by ImageComposer into its own surface. Releasing a pass
 * only drops its references: the source bitmap stays usable, since callers still show it.
 */
public abstract class RenderPass {
    protected Context context;
    protected Bitmap source;

    protected RenderPass(Context context, Bitmap source) {
        this.context = context;
        this.source = source;
    }

    /**
     * Draws the pass so that it covers a canvas of width x height pixels.
     */
    abstract void draw(Canvas canvas, int width, int height);

    public void release() {
        context = null;
        source = null;
    }
}
