package com.zalnevo.predictor.beans.httpcontrolbean;

import java.io.Serializable;

/**
 * An image already uploaded to S3, as the server's endpoints name it: the object key in the bucket,
 * the MD5 hex of the uploaded file (the single-part S3 ETag) and the decoded size in pixels.
 */
public class S3ImageInfo implements Serializable {
    private String key;
    private String etag;
    private int image_width;
    private int image_height;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public int getImage_height() {
        return image_height;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }
}
