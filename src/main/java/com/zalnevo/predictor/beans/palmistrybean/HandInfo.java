package com.zalnevo.predictor.beans.palmistrybean;

import java.io.Serializable;
import java.util.List;

/**
 * One palm line read by api/v1/hand/identity: the line (LIFE, WISDOM, ...), its score and the text
 * lines about it.
 */
public class HandInfo implements Serializable {
    private String hand_line;
    private int score;
    private List<String> contents;

    public String getHand_line() {
        return hand_line;
    }

    public void setHand_line(String hand_line) {
        this.hand_line = hand_line;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<String> getContents() {
        return contents;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }
}
