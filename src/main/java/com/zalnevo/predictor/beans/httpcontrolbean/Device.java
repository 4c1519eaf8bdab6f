/*
 * Serializable holder of seven device fields with plain getters and setters and no checks. It is
 * the agedbean Device plus lang, with zone in place of zone_id.
 */
package com.zalnevo.predictor.beans.httpcontrolbean;

import java.io.Serializable;

/**
 * Device block sent by the requests built on BaseEnity: with the language, and the time zone as zone.
 */
public class Device implements Serializable {
    private String pkgname;
    private int cversion;
    private String country;
    /**
     * This is the field the agedbean Device lacks; it stays null unless a caller sets it.
     */
    private String lang;
    private String did;
    private int platform;
    /**
     * This is zone here but zone_id in the agedbean Device, so a value cannot be copied across by
     * field name alone.
     */
    private String zone;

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

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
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

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
