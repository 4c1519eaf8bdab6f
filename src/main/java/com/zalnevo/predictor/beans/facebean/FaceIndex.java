package com.zalnevo.predictor.beans.facebean;

/**
 * One face landmark point in the preview's coordinates. A y of 10000 marks a point as drawn.
 */
public class FaceIndex {
    private int x;
    private int y;

    public FaceIndex(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
