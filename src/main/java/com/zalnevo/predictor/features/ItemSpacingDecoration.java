/*
 * Adds a fixed top gap in pixels above each RecyclerView item that has a position.
 */
package com.zalnevo.predictor.features;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int topSpacing;

    public ItemSpacingDecoration(int topSpacing) {
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Views reporting NO_POSITION keep a zero offset; with topSpacing 16, every other item
        // gets a 16-pixel top inset.
        if (parent.getChildPosition(view) != RecyclerView.NO_POSITION) {
            outRect.top = topSpacing;
        }
    }
}
