/*
 * Face-scan request body. BaseEnity's constructor fills the device block, and callers add the face
 * image in face_img and set time_limit, which stays false until set.
 */
package com.zalnevo.predictor.beans.facescan;

import com.zalnevo.predictor.beans.httpcontrolbean.BaseEnity;
import com.zalnevo.predictor.beans.httpcontrolbean.S3ImageInfo;

public class FaceScanPost extends BaseEnity {
    private boolean time_limit;
    private S3ImageInfo face_img;

    public S3ImageInfo getFace_img() {
        return face_img;
    }

    public void setFace_img(S3ImageInfo face_img) {
        this.face_img = face_img;
    }

    public boolean isTime_limit() {
        return time_limit;
    }

    public void setTime_limit(boolean time_limit) {
        this.time_limit = time_limit;
    }
}
