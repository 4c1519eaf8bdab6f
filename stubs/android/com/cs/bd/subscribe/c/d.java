/*
 * Stand-in for the private CS subscribe SDK: the result of a purchase or of a purchases query.
 */
package com.cs.bd.subscribe.c;

import com.cs.bd.subscribe.d_2;

import java.util.List;

public class d {
    private final d_2 status;
    private final List<c> purchases;

    public d(d_2 status, List<c> purchases) {
        this.status = status;
        this.purchases = purchases;
    }

    public d_2 a() {
        return status;
    }

    public List<c> b() {
        return purchases;
    }

    public boolean c() {
        return status == d_2.OK;
    }
}
