package com.zalnevo.predictor.beans.ethnicitybean;

/**
 * One row of the ethnicity result: the category name, its score and the colours of its text and
 * bar. Rows sort by score, highest first.
 */
public class GradientBean implements Comparable<GradientBean> {
    private String name;
    private double score;
    private int scoreColor;
    private int startColor;
    private int endColor;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getScoreColor() {
        return scoreColor;
    }

    public void setScoreColor(int scoreColor) {
        this.scoreColor = scoreColor;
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

    @Override
    public int compareTo(GradientBean other) {
        return Double.compare(other.score, score);
    }
}
