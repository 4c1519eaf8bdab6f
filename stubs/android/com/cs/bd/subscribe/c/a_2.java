/*
 * Stand-in for the private CS subscribe SDK's billing client. It lists the app's subscription
 * products with fixed prices and answers every purchase unpaid (user canceled); only a test's own
 * call to com.cs.bd.subscribe.e_2.approveNextPurchase() lets the next purchase go through.
 */
package com.cs.bd.subscribe.c;

import android.os.Handler;
import android.os.Looper;

import com.cs.bd.subscribe.d_2;
import com.cs.bd.subscribe.e_2;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    /** Connection and purchase callbacks. */
    public interface a_3 {
        /** Setup finished. */
        void a();

        /** A purchase flow finished. */
        void a(d result);

        /** The owned purchases were queried. */
        void b(d purchasesResult);
    }

    /** Product details callback. */
    public interface c {
        void a(d_2 responseCode, List<f_2> details);
    }

    private final String packageName;
    private a_3 listener;

    public a_2(String packageName, a_3 listener) {
        this.packageName = packageName;
        this.listener = listener;
    }

    /** Queries the details of the given products. */
    public void a(String itemType, List<String> skus, c detailsListener) {
        List<f_2> details = new ArrayList<>();
        for (String sku : skus) {
            Long micros = e_2.priceMicros(sku);
            if (micros != null) {
                details.add(new f_2(sku, micros, "USD"));
            }
        }
        detailsListener.a(d_2.OK, details);
    }

    /** Launches the purchase of a product; the result arrives later on the main thread. */
    public void a(String productId, String itemType) {
        if (listener == null) {
            return;
        }
        com.cs.bd.subscribe.c.c order = e_2.purchase(packageName, productId);
        final d result;
        if (order == null) {
            result = new d(d_2.USER_CANCELED, null);
        } else {
            List<com.cs.bd.subscribe.c.c> orders = new ArrayList<>();
            orders.add(order);
            result = new d(d_2.OK, orders);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(result);
                }
            }
        });
    }

    /** Replaces the callbacks; null drops them. */
    public void a(a_3 newListener) {
        listener = newListener;
    }

    /** Ends the connection. */
    public void b() {
        listener = null;
    }
}
