package com.zalnevo.predictor.beans.httpcontrolbean;

import java.io.Serializable;

/**
 * One face found by api/v1/face/detect: gender ("M" or "F"), age, ethnicity code and the face
 * rectangle in image pixels.
 */
public class FaceInfo implements Serializable {
    private String gender;
    private int age;
    private int ethnicity;
    private int top;
    private int left;
    private int width;
    private int height;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(int ethnicity) {
        this.ethnicity = ethnicity;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
