/*
 * Builds the request body for face detection. The constructor fills a Device with the package
 * name, version code, upper-case country code, Android ID, platform 1 and time zone. The caller
 * sets the image before sending.
 */
package com.zalnevo.predictor.beans.agedbean;

import com.zalnevo.predictor.beans.httpcontrolbean.S3ImageInfo;
import com.zalnevo.predictor.util.PhoneInfoUtil;
import com.zalnevo.predictor.util.VersionInfo;

import java.util.TimeZone;

/**
 * 人脸识别 post 参数
 */
public class FaceDetectionPost {

    /**
     * Null until setImage is called.
     */
    private S3ImageInfo image;


    private Device device;

    public FaceDetectionPost() {
        device = new Device();
        device.setPkgname("com.ghost.sibyl");
        device.setCversion(VersionInfo.getVersionCode());
        device.setCountry(PhoneInfoUtil.getCountryCodeUpper());
        device.setDid(PhoneInfoUtil.getAndroidId());
        device.setPlatform(1);
        device.setZone_id(getCurrentTimeZone());
    }

    public S3ImageInfo getImage() {
        return image;
    }

    public void setImage(S3ImageInfo image) {
        this.image = image;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Gives the short standard-time name in the default locale, such as "GMT+08:00", with no
     * daylight-saving form.
     */
    private String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getDisplayName(false, TimeZone.SHORT);
    }
}
