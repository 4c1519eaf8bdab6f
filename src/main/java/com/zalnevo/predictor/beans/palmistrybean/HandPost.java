/*
 * Request body for a palm reading: the S3 descriptor of the uploaded hand image plus a timeout
 * flag, added to the BaseEnity fields. The flag defaults to false and the image to null until set.
 */
package com.zalnevo.predictor.beans.palmistrybean;

import com.zalnevo.predictor.beans.httpcontrolbean.BaseEnity;
import com.zalnevo.predictor.beans.httpcontrolbean.S3ImageInfo;

public class HandPost extends BaseEnity {
    private S3ImageInfo hand_img;
    //是否已经超时 true:已超时 false：未超时
    private boolean time_limit;

    public S3ImageInfo getHand_img() {
        return hand_img;
    }

    public void setHand_img(S3ImageInfo hand_img) {
        this.hand_img = hand_img;
    }

    public boolean isTime_limit() {
        return time_limit;
    }

    public void setTime_limit(boolean time_limit) {
        this.time_limit = time_limit;
    }
}
