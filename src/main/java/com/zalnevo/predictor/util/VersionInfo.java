/*
 * Fixed SDK version code, version name and build number exposed through static getters; the build
 * number is kept as text and parsed on every call.
 */
package com.zalnevo.predictor.util;

public class VersionInfo {
    static private int SDK_VERSION_CODE = 22;
    static private String SDK_VERSION_NAME = "1.14";
    static private String BUILD_NUMBER = "101";

    static public String getVersionCodeText() {
        return String.valueOf(SDK_VERSION_CODE);
    }

    static public int getVersionCode() {
        return SDK_VERSION_CODE;
    }

    static public String getVersionName() {
        return SDK_VERSION_NAME;
    }

    static public int getBuildNumber() {
        return Integer.parseInt(BUILD_NUMBER);
    }
}
