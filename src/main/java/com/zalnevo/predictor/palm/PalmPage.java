/*
 * One page of a palm reading: the title is shown above the grid and the items fill it. For a
 * hand's last page only imageRes is used, as the result picture. buildResultText reads the items
 * of every page and skips any page whose list is null.
 */
package com.zalnevo.predictor.palm;

import java.io.Serializable;
import java.util.ArrayList;

public class PalmPage implements Serializable {
    /**
     * 序号
     */
    private int index;
    /**
     * 标题
     */
    private String title;
    /**
     * 图片资源
     */
    private int imageRes;
    /**
     *  展示的内容
     */
    private ArrayList<PalmItem> items;

    public String getTitle() {
        return title;
    }

    public void setItems(ArrayList<PalmItem> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public ArrayList<PalmItem> getItems() {
        return items;
    }
}
