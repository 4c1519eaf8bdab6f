/*
 * Serializable holder of six device fields, each with a plain getter and setter and no checks.
 */
package com.zalnevo.predictor.beans.agedbean;

import java.io.Serializable;

/**
 * Device block sent by the photo requests that build it themselves: no language, and the time zone
 * as zone_id.
 */
public class Device implements Serializable {
    private String pkgname;
    /**
     * The int fields read 0 until they are set, and the String fields read null.
     */
    private int cversion;
    private String country;
    private String did;
    private int platform;
    /**
     * This field is zone_id here but zone in the httpcontrolbean Device, and this class has no
     * lang field, so the two blocks are not interchangeable.
     */
    private String zone_id;

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public int getCversion() {
        return cversion;
    }

    public void setCversion(int cversion) {
        this.cversion = cversion;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }
}
