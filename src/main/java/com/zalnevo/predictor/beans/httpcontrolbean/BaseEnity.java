/*
 * Base request body. Its constructor builds and fills a Device with the package name, version
 * code, upper-case country, language, device id, platform 1 and the default zone label. Subclasses
 * such as FaceScanPost and CrystalBallPostEntity inherit this through the implicit super call.
 */
package com.zalnevo.predictor.beans.httpcontrolbean;

import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.util.PhoneInfoUtil;
import com.zalnevo.predictor.util.VersionInfo;

import java.io.Serializable;
import java.util.TimeZone;

public class BaseEnity implements Serializable {
    public Device device;
    public BaseEnity(){
        device = new Device();
        device.setPkgname("com.ghost.sibyl");
        device.setCversion(VersionInfo.getVersionCode());
        device.setCountry(PhoneInfoUtil.getCountryCodeUpper());
        // Only the language zh gets the country appended, so zh with CN becomes zh-CN; any other
        // language, such as en, is sent as the bare code.
        if(PhoneInfoUtil.getLocaleLanguage().equals("zh")){
            device.setLang(PhoneInfoUtil.getLocaleLanguage()+"-"+PhoneInfoUtil.getCountryCodeUpper());
        }else{
            device.setLang(PhoneInfoUtil.getLocaleLanguage());
        }
        AppLogger.debug("device",device.getLang());
        device.setDid(PhoneInfoUtil.getAndroidId());
        device.setPlatform(1);
        device.setZone(getCurrentTimeZone());
    }

    private String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
