/*
 * Serializable holder for one entry of a section's list. An entry is either a question with a
 * title and its options, or a header whose type holds a drawable resource id. id has a setter but
 * no getter here.
 */
package com.zalnevo.predictor.psychtest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Psychological Test Group
 */
public class PsychtestGroup implements Serializable {

    private String title;
    private int id;
    /**
     * Left at 0 for question groups. buildGroups sets it only on the header entry.
     */
    private int type;
    private ArrayList<PsychtestOption> options;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<PsychtestOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<PsychtestOption> options) {
        this.options = options;
    }


}
