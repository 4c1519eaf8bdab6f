/*
 * Serializable request body for an ethnicity request. The no-argument constructor builds its own
 * agedbean Device and fills in the package name, version code, upper-case country, device id,
 * platform 1 and the time-zone label. Callers then attach the S3ImageInfo image, a gender string
 * and the time_limit flag through setters. Unlike BaseEnity, it sets zone_id rather than zone and
 * sets no language.
 */
package com.zalnevo.predictor.beans.ethnicitybean;

import com.zalnevo.predictor.beans.agedbean.Device;
import com.zalnevo.predictor.beans.httpcontrolbean.S3ImageInfo;
import com.zalnevo.predictor.util.PhoneInfoUtil;
import com.zalnevo.predictor.util.VersionInfo;

import java.io.Serializable;
import java.util.TimeZone;

public class EthnicityPost implements Serializable{
    private Device device;
    private S3ImageInfo image;
    private boolean time_limit;
    private String gender;
    /**
     * Device values are read once here, so a post built before a locale or time-zone change keeps
     * the old values.
     */
    public EthnicityPost(){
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isTime_limit() {
        return time_limit;
    }

    public void setTime_limit(boolean time_limit) {
        this.time_limit = time_limit;
    }

    /**
     * This gives the short standard-time display name of the default zone; for America/Los_Angeles
     * it is PST even in summer, because daylight is passed as false.
     */
    private String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getDisplayName(false, TimeZone.SHORT);
    }
}
