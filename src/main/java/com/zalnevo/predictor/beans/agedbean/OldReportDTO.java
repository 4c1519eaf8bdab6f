package com.zalnevo.predictor.beans.agedbean;

import java.io.Serializable;

/**
 * Aging report: the URL of the aged picture, fetched with a plain GET.
 */
public class OldReportDTO implements Serializable {
    private String old_image_url;

    public String getOld_image_url() {
        return old_image_url;
    }

    public void setOld_image_url(String old_image_url) {
        this.old_image_url = old_image_url;
    }
}
