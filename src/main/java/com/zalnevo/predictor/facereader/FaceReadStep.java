/*
 * Serializable model of one step in a category: a title shown as the subtitle, an id, an image and
 * the answer items shown in the grid.
 */
package com.zalnevo.predictor.facereader;

import java.io.Serializable;
import java.util.ArrayList;

public class FaceReadStep implements Serializable {
    public String getTitle() {
        return title;
    }

    public void setItems(ArrayList<FaceReadItem> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    public void setId(int id) {
        this.id = id;
    }

    private int id;
    /**
     * The content activity shows the last step's image as the picture on the result screen.
     */
    private int imageRes;

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public ArrayList<FaceReadItem> getItems() {
        return items;
    }

    private ArrayList<FaceReadItem> items;
}
