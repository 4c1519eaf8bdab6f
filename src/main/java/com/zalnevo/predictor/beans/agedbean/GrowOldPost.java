/*
 * Request body for the aging call. The constructor fills the Device in the same way as
 * FaceDetectionPost: package name, version code, upper-case country, Android ID, platform 1 and
 * short time-zone name. The image, face rectangle, gender, ages, ethnicity and time_limit are left
 * for the caller to set. Field names stay in snake_case, as their getters and setters do.
 */
package com.zalnevo.predictor.beans.agedbean;

import com.zalnevo.predictor.beans.httpcontrolbean.FaceRectangle;
import com.zalnevo.predictor.beans.httpcontrolbean.S3ImageInfo;
import com.zalnevo.predictor.util.PhoneInfoUtil;
import com.zalnevo.predictor.util.VersionInfo;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * Java serialization of this object also needs S3ImageInfo, Device and FaceRectangle to be
 * serializable.
 */
public class GrowOldPost implements Serializable {

    private S3ImageInfo image;

    private Device device;

    /**
     * Null until it is set.
     */
    private FaceRectangle face_rectangle;

    private String gender;

    /**
     * Defaults to 0 when never set, as do original_age and ethnicity.
     */
    private int age;

    private int original_age;

    private int ethnicity;

    /**
     * Defaults to false when never set.
     */
    private boolean time_limit;


    /**
     * The device values are read from the phone and version helpers once, at construction, not
     * again when the object is sent.
     */
    public GrowOldPost() {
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getOriginal_age() {
        return original_age;
    }

    public void setOriginal_age(int original_age) {
        this.original_age = original_age;
    }

    public int getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(int ethnicity) {
        this.ethnicity = ethnicity;
    }


    public boolean isTime_limit() {
        return time_limit;
    }

    public void setTime_limit(boolean time_limit) {
        this.time_limit = time_limit;
    }

    /**
     * Gives the standard-time short name only, so a zone currently on daylight time still reports
     * its standard name.
     */
    private String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getDisplayName(false, TimeZone.SHORT);
    }



}
