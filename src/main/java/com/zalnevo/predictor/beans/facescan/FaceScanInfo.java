package com.zalnevo.predictor.beans.facescan;

import java.io.Serializable;
import java.util.List;

/**
 * One facial feature read by api/v1/face/explain: the feature (MOUTH, FACE, EYE, ...), its score and
 * the text lines about it.
 */
public class FaceScanInfo implements Serializable {
    private String face_type;
    private int score;
    private List<String> contents;

    public String getFace_type() {
        return face_type;
    }

    public void setFace_type(String face_type) {
        this.face_type = face_type;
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
