/*
 * Serializable holder for one answer choice: its display text and a selection state, which is -1
 * when unselected or the selected row index.
 */
package com.zalnevo.predictor.psychtest;

import java.io.Serializable;

/**
 * Psychological Test Options
 */
public class PsychtestOption implements Serializable {

    private String text;
    /**
     * PsychtestAdapter writes the tapped row's position here and -1 into every other option.
     */
    private int state;

    public PsychtestOption() {
        state= -1;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
