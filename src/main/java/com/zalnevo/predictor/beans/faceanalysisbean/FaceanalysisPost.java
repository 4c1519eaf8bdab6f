/*
 * Serializable request body for face analysis. The constructor fills an agedbean Device with the
 * package name, version code, upper-case country, device id, platform 1 and the default time-zone
 * label. The caller then sets the S3ImageInfo image, an optional FaceRectangle and time_limit.
 * Fields are public as well as having accessors, and, like EthnicityPost, it sets zone_id and no
 * language.
 */
package com.zalnevo.predictor.beans.faceanalysisbean;

import com.zalnevo.predictor.beans.agedbean.Device;
import com.zalnevo.predictor.beans.httpcontrolbean.FaceRectangle;
import com.zalnevo.predictor.beans.httpcontrolbean.S3ImageInfo;
import com.zalnevo.predictor.util.PhoneInfoUtil;
import com.zalnevo.predictor.util.VersionInfo;

import java.io.Serializable;
import java.util.TimeZone;

public class FaceanalysisPost implements Serializable{
    public Device device;
    public S3ImageInfo img;
    public FaceRectangle face_rectangle;
    public boolean time_limit;
    /**
     * Device id, country and zone are captured when the post is constructed, not when it is sent,
     * so create it just before use.
     */
    public FaceanalysisPost(){
        device = new Device();
        device.setPkgname("com.ghost.sibyl");
        device.setCversion(VersionInfo.getVersionCode());
        device.setCountry(PhoneInfoUtil.getCountryCodeUpper());
        device.setDid(PhoneInfoUtil.getAndroidId());
        device.setPlatform(1);
        device.setZone_id(getCurrentTimeZone());
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public S3ImageInfo getImg() {
        return img;
    }

    public void setImg(S3ImageInfo img) {
        this.img = img;
    }

    public FaceRectangle getFace_rectangle() {
        return face_rectangle;
    }

    public void setFace_rectangle(FaceRectangle face_rectangle) {
        this.face_rectangle = face_rectangle;
    }

    public boolean isTime_limit() {
        return time_limit;
    }

    public void setTime_limit(boolean time_limit) {
        this.time_limit = time_limit;
    }

    private String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getDisplayName(false, TimeZone.SHORT);
    }
}
