package com.zalnevo.predictor.pastLife.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Off-screen surface of a fixed size that runs one render pass. Each compose() returns a new
 * bitmap that the caller owns; release() only drops the pass, so a composed bitmap stays usable.
 */
public class ImageComposer {
    private final int width;
    private final int height;
    private RenderPass renderer;

    public ImageComposer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void applyFilter(RenderPass renderer) {
        this.renderer = renderer;
    }

    public Bitmap compose() {
        if (renderer == null) {
            throw new IllegalStateException("no render pass applied");
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        renderer.draw(new Canvas(output), width, height);
        return output;
    }

    public void release() {
        renderer = null;
    }
}
