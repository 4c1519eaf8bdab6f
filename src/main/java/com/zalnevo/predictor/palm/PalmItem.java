/*
 * One tappable choice on a page. imageRes holds an image, or -1 for text only. selection stays -1
 * until the item is tapped, then holds the grid position that buildResultText concatenates.
 */
package com.zalnevo.predictor.palm;

import java.io.Serializable;

public class PalmItem implements Serializable {
    /**
     * 图片id
     */
    private int imageRes;
    /**
     * 当前item下选中的哪个选项
     */
    private int selection = -1;

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }
}
