/*
 * Stand-in for the private CS ad SDK: the result of one ad module request ("AdModuleInfoBean").
 * The stand-in only serves network (SDK) ads, never offline ads of its own.
 */
package com.cs.bd.a.d;

import com.cs.bd.a.g.a.d;
import com.cs.bd.a.i.d.e_2;

import java.util.List;

public class b {

    /** Ad type of an ad served through a network SDK. */
    public static final int TYPE_SDK_AD = 2;

    private final int adType;
    private final List<a_2> offlineAds;
    private final com.cs.bd.a.l.a.a_2 sdkAdSource;
    private final d moduleData;
    private final e_2 listener;
    private boolean shown;

    public b(int adType, List<a_2> offlineAds, com.cs.bd.a.l.a.a_2 sdkAdSource, d moduleData,
             e_2 listener) {
        this.adType = adType;
        this.offlineAds = offlineAds;
        this.sdkAdSource = sdkAdSource;
        this.moduleData = moduleData;
        this.listener = listener;
    }

    /** The ad type. */
    public int b() {
        return adType;
    }

    /** The offline ads; null for a network ad. */
    public List c() {
        return offlineAds;
    }

    /** The network ads of this result. */
    public com.cs.bd.a.l.a.a_2 d() {
        return sdkAdSource;
    }

    /** The module that was requested. */
    public d h() {
        return moduleData;
    }

    public e_2 getListener() {
        return listener;
    }

    public boolean isShown() {
        return shown;
    }

    public void markShown() {
        shown = true;
    }
}
