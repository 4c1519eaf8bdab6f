/*
 * Stand-in for the private CS subscribe SDK (a Google Play Billing wrapper): its billing response
 * codes, under the obfuscated names the app calls. u is the Play response code, v its text.
 */
package com.cs.bd.subscribe;

public enum d_2 {
    OK(0, "OK"),
    USER_CANCELED(1, "User canceled"),
    SERVICE_UNAVAILABLE(2, "Service unavailable"),
    ITEM_ALREADY_OWNED(7, "Item already owned");

    public final int u;
    public final String v;

    d_2(int code, String description) {
        u = code;
        v = description;
    }
}
