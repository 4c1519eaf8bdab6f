/*
 * Stand-in for the private CS subscribe SDK: one purchase (order) of a subscription.
 */
package com.cs.bd.subscribe.c;

import org.json.JSONException;
import org.json.JSONObject;

public class c {
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final long purchaseTime;
    private final boolean autoRenewing;

    public c(String orderId, String packageName, String sku, long purchaseTime, boolean autoRenewing) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.autoRenewing = autoRenewing;
    }

    public String a() {
        return orderId;
    }

    public String b() {
        return packageName;
    }

    public String c() {
        return sku;
    }

    public long d() {
        return purchaseTime;
    }

    public boolean f() {
        return autoRenewing;
    }

    /** The purchase as Play's JSON. */
    public String g() {
        try {
            return new JSONObject().put("orderId", orderId).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", purchaseTime)
                    .put("autoRenewing", autoRenewing).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signature of the JSON; this stand-in has no signing key, so it is empty. */
    public String h() {
        return "";
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + g();
    }
}
