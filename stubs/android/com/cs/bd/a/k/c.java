/*
 * Stand-in for the private CS ad SDK ("AdSdkApi"): the client parameters given at start-up.
 */
package com.cs.bd.a.k;

public class c {
    public final String buyChannel;
    public final long firstInstallTime;
    public final boolean upgradeUser;
    private String versionCode;

    public c(String buyChannel, long firstInstallTime, boolean upgradeUser) {
        this.buyChannel = buyChannel;
        this.firstInstallTime = firstInstallTime;
        this.upgradeUser = upgradeUser;
    }

    /** Sets the app's version code. */
    public c a(String appVersionCode) {
        versionCode = appVersionCode;
        return this;
    }

    public String getVersionCode() {
        return versionCode;
    }
}
