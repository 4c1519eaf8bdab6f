/*
 * Serializable holder of six double scores, each with a plain getter and setter. Nothing checks
 * their range or that they add up to any total.
 */
package com.zalnevo.predictor.beans.ethnicitybean;

import java.io.Serializable;

/**
 * Ethnicity report: one percentage per category.
 */
public class EthnicityReportDTO implements Serializable {
    /**
     * An unset score reads 0.0, the default for a double field.
     */
    private double caucasian_score;
    private double asian_score;
    private double black_score;
    /**
     * Unlike the other five fields, this one has no _score suffix; its getter and setter keep the
     * name as it stands.
     */
    private double middle_eastern_or_north_african;
    private double hispanic_or_latino_score;
    private double other_score;

    public double getCaucasian_score() {
        return caucasian_score;
    }

    public void setCaucasian_score(double caucasian_score) {
        this.caucasian_score = caucasian_score;
    }

    public double getAsian_score() {
        return asian_score;
    }

    public void setAsian_score(double asian_score) {
        this.asian_score = asian_score;
    }

    public double getBlack_score() {
        return black_score;
    }

    public void setBlack_score(double black_score) {
        this.black_score = black_score;
    }

    public double getMiddle_eastern_or_north_african() {
        return middle_eastern_or_north_african;
    }

    public void setMiddle_eastern_or_north_african(double middle_eastern_or_north_african) {
        this.middle_eastern_or_north_african = middle_eastern_or_north_african;
    }

    public double getHispanic_or_latino_score() {
        return hispanic_or_latino_score;
    }

    public void setHispanic_or_latino_score(double hispanic_or_latino_score) {
        this.hispanic_or_latino_score = hispanic_or_latino_score;
    }

    public double getOther_score() {
        return other_score;
    }

    public void setOther_score(double other_score) {
        this.other_score = other_score;
    }
}
