/*
 * Stand-in for the private CS ad SDK: one network ad ("SdkAdSourceAdWrapper").
 */
package com.cs.bd.a.l.a;

public class b {

    private final Object ad;

    public b(Object ad) {
        this.ad = ad;
    }

    /** The network's own ad object. */
    public Object a() {
        return ad;
    }
}
