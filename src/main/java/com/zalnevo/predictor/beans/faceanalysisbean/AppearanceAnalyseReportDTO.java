/*
 * Serializable holder for one appearance-analysis report: an image URL, overall scores (final,
 * beauty, percentage_beyond) and per-feature scores for eyes, nose, mouth, skin, expression and
 * shape. Fields are public and also have getter/setter pairs, so code may use either. Numeric
 * fields default to 0.0 when never set, so an absent score cannot be told apart from a real zero.
 */
package com.zalnevo.predictor.beans.faceanalysisbean;

import java.io.Serializable;

public class AppearanceAnalyseReportDTO implements Serializable {
    /**
     * img_url is the only reference field and is null until set.
     */
    public String img_url;
    public double final_score;
    public double beauty_score;
    /**
     * Stored as a bare double; nothing here fixes its range or says whether it is a fraction or a
     * percent.
     */
    public double percentage_beyond;
    public double eyes_score;
    public double nose_score;
    public double mouth_score;
    public double skin_score;
    public double expression_score;
    public double shape_score;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public double getFinal_score() {
        return final_score;
    }

    public void setFinal_score(double final_score) {
        this.final_score = final_score;
    }

    public double getBeauty_score() {
        return beauty_score;
    }

    public void setBeauty_score(double beauty_score) {
        this.beauty_score = beauty_score;
    }

    public double getPercentage_beyond() {
        return percentage_beyond;
    }

    public void setPercentage_beyond(double percentage_beyond) {
        this.percentage_beyond = percentage_beyond;
    }

    public double getEyes_score() {
        return eyes_score;
    }

    public void setEyes_score(double eyes_score) {
        this.eyes_score = eyes_score;
    }

    public double getNose_score() {
        return nose_score;
    }

    public void setNose_score(double nose_score) {
        this.nose_score = nose_score;
    }

    public double getMouth_score() {
        return mouth_score;
    }

    public void setMouth_score(double mouth_score) {
        this.mouth_score = mouth_score;
    }

    public double getSkin_score() {
        return skin_score;
    }

    public void setSkin_score(double skin_score) {
        this.skin_score = skin_score;
    }

    public double getExpression_score() {
        return expression_score;
    }

    public void setExpression_score(double expression_score) {
        this.expression_score = expression_score;
    }

    public double getShape_score() {
        return shape_score;
    }

    public void setShape_score(double shape_score) {
        this.shape_score = shape_score;
    }
}
