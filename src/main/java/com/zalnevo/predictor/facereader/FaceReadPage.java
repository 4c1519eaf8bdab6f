/*
 * Serializable model of one face reading category: a title, an index, and the ordered question
 * steps that the content activity walks through before it shows the category's result.
 */
package com.zalnevo.predictor.facereader;

import java.io.Serializable;
import java.util.ArrayList;

public class FaceReadPage implements Serializable {
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ArrayList<FaceReadStep> getSteps() {
        return steps;
    }

    public void setSteps(ArrayList<FaceReadStep> steps) {
        this.steps = steps;
    }

    private String title;
    private int index;
    private ArrayList<FaceReadStep> steps;
}
