/*
 * Serializable data for one analysis result row: label and icon resource ids, a score and three
 * color ints. FaceAnalysisResultAdapter reads every field through its getter. The setters store
 * values without checks.
 */
package com.zalnevo.predictor.faceanalysis;

import java.io.Serializable;

/**
 * 颜值分析
 */
public class FaceAnalysisResultItem implements Serializable {

    private int labelResId;

    private int iconResId;

    /**
     * The adapter rounds this for the row text and hides the bar when it is zero or below.
     */
    private double score;

    /**
     * Color ints: textColor is applied to the score text, startColor and endColor to the score
     * bar.
     */
    private int textColor;

    private int startColor;

    private int endColor;

    public int getLabelResId() {
        return labelResId;
    }

    public void setLabelResId(int labelResId) {
        this.labelResId = labelResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getStartColor() {
        return startColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }
}
