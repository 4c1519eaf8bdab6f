/*
 * Stand-in for the private CS subscribe SDK's facade (a Google Play Billing wrapper). It keeps
 * the owned subscriptions of this process in memory. Every purchase ends unpaid unless a test has
 * called approveNextPurchase() first.
 */
package com.cs.bd.subscribe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.bd.subscribe.c.a_2;
import com.cs.bd.subscribe.c.c;
import com.cs.bd.subscribe.c.d;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class e_2 {

    private static final Map<String, Long> PRICES = new LinkedHashMap<>();

    static {
        PRICES.put("com.ghost.sibyl.svip.monthly.a", 4990000L);
        PRICES.put("com.ghost.sibyl.svip.monthly.b", 6990000L);
        PRICES.put("com.ghost.sibyl.svip.monthly.c", 9990000L);
        PRICES.put("com.ghost.sibyl.svip.yearly.a", 29990000L);
        PRICES.put("com.ghost.sibyl.svip.yearly.b", 39990000L);
    }

    private static final List<c> owned = new ArrayList<>();
    private static boolean approveNext;
    private static com.cs.bd.subscribe.client.a_2 config;

    /**
     * Connects a billing client. Like Play's, the connection finishes later on the main thread:
     * it reports setup done, then the owned purchases.
     */
    public static a_2 a(Context context, final a_2.a_3 listener) {
        a_2 client = new a_2(context.getPackageName(), listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a();
                synchronized (owned) {
                    listener.b(new d(d_2.OK, new ArrayList<>(owned)));
                }
            }
        });
        return client;
    }

    /** Initialises the SDK. */
    public static void a(Context context, com.cs.bd.subscribe.client.a_2 configuration, boolean debug) {
        config = configuration;
    }

    /** Syncs the subscription state for the given entrance. */
    public static void a(Context context, com.cs.bd.subscribe.client.b params) {
    }

    /** Test hook: the next purchase is paid. Nothing in the app calls this. */
    public static void approveNextPurchase() {
        approveNext = true;
    }

    /** Test hook: forgets every owned purchase. */
    public static void reset() {
        synchronized (owned) {
            owned.clear();
        }
        approveNext = false;
    }

    public static Long priceMicros(String sku) {
        return PRICES.get(sku);
    }

    /** Buys a product: the new order when the purchase was approved, otherwise null (unpaid). */
    public static c purchase(String packageName, String sku) {
        if (!approveNext || !PRICES.containsKey(sku)) {
            return null;
        }
        approveNext = false;
        c order = new c("GPA." + UUID.randomUUID(), packageName, sku, System.currentTimeMillis(), true);
        synchronized (owned) {
            owned.add(order);
        }
        return order;
    }
}
