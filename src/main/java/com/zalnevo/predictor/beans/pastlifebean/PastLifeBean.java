/*
 * Request body for the past-life reading: gender, an integer ethnicity code, the S3 image
 * descriptor and the face rectangle, plus a Device block that the constructor fills from the
 * running phone. The fields are public and also have getters and setters, so they can be written
 * either way. Version, country, device id and time zone are read once, when the object is built.
 */
package com.zalnevo.predictor.beans.pastlifebean;

import com.zalnevo.predictor.beans.agedbean.Device;
import com.zalnevo.predictor.beans.httpcontrolbean.FaceRectangle;
import com.zalnevo.predictor.beans.httpcontrolbean.S3ImageInfo;
import com.zalnevo.predictor.util.PhoneInfoUtil;
import com.zalnevo.predictor.util.VersionInfo;

import java.io.Serializable;
import java.util.TimeZone;

public class PastLifeBean implements Serializable{
    public Device device = new Device();
    //性别
    public String gender;
    // 人种
    public int ethnicity;
    //S3图片参数
    public S3ImageInfo image;
    //脸部矩形
    public FaceRectangle face_rectangle;

    /**
     * Fixes the package name and platform to constants and reads the rest from helpers; calling
     * setDevice later replaces all of these values.
     */
    public PastLifeBean()
    {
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(int ethnicity) {
        this.ethnicity = ethnicity;
    }

    public S3ImageInfo getImage() {
        return image;
    }

    public void setImage(S3ImageInfo image) {
        this.image = image;
    }

    public FaceRectangle getFace_rectangle() {
        return face_rectangle;
    }

    public void setFace_rectangle(FaceRectangle face_rectangle) {
        this.face_rectangle = face_rectangle;
    }
    private String getCurrentTimeZone()
    {
        // Short name of the JVM default zone's standard time, ignoring daylight saving, such as an
        // abbreviation or a GMT offset form depending on locale data.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }
}
