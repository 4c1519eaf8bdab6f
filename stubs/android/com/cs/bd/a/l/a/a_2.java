/*
 * Stand-in for the private CS ad SDK: the network ads of one result ("SdkAdSourceAdInfoBean").
 */
package com.cs.bd.a.l.a;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    private final List<b> ads = new ArrayList<>();

    public a_2(List<b> ads) {
        this.ads.addAll(ads);
    }

    /** The network ads. */
    public List<b> a() {
        return ads;
    }
}
