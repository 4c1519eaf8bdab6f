/*
 * Serializable model of one answer choice in a face reading step, holding an image resource, a
 * label and a selection state.
 */
package com.zalnevo.predictor.facereader;

import java.io.Serializable;

public class FaceReadItem implements Serializable {
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    private int imageRes;
    private String label;

    /**
     * -1 means not chosen; the grid adapter stores the tapped grid position here, and the result
     * text skips items still at -1.
     */
    private int selectState = -1;

    public void setSelected(int selectState) {
        this.selectState = selectState;
    }

    public int getSelected() {
        return selectState;
    }
}
