/*
 * Serializable holder of five strings with plain getters and setters; any field that is not set
 * stays null.
 */
package com.zalnevo.predictor.beans.pastlifebean;

import java.io.Serializable;

/**
 * Past-life report: the URL of the composed picture and one text per topic.
 */
public class PreexistenceMergeReportDTO implements Serializable {
    /**
     * Holds the picture's address as text, not the image bytes.
     */
    private String image_url;
    /**
     * lifetime, career, marriage and children are the four topic texts, each set and read on its
     * own.
     */
    private String lifetime;
    private String career;
    private String marriage;
    private String children;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getLifetime() {
        return lifetime;
    }

    public void setLifetime(String lifetime) {
        this.lifetime = lifetime;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }
}
