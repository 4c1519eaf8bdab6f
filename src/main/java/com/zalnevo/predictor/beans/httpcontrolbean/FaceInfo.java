package com.zalnevo.predictor.beans.httpcontrolbean;

/**
 * One face found by api/v1/face/detect: gender ("M" or "F"), age, ethnicity code and the face
 * rectangle in image pixels.
 */
public class FaceInfo extends FaceRectangle {
    private String gender;
    private int age;
    private int ethnicity;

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
}
