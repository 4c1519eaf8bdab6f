/*
 * Keeps statistics events in one static in-memory queue and hands them to the statistics SDK in
 * batches. Every public method ends in record, which turns its arguments into one "|"-joined line,
 * logs it and appends it under the queue's lock. Most methods only forward their arguments, while
 * the operation, purchase and upgrade helpers fix the field layout. uploadStatistics drains the
 * queue and getPendingEvents copies it, both under that same lock.
 */
package com.zalnevo.predictor.analytics;

import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's statistics facade. Every event is queued as one line of "|"-joined fields and handed
 * to the statistics SDK by {@link #uploadStatistics()}, which the background task runs every
 * eight hours.
 */
public class EventTracker {

    private static final String TAG = "EventTracker";
    /**
     * Every access in this class synchronizes on the list itself, so recording, draining and
     * copying never interleave.
     */
    private static final List<String> pendingEvents = new ArrayList<>();

    /**
     * Field order is the line's column order. A null field becomes an empty column and any other
     * value becomes its toString, so record("a", null, 3) yields "a||3".
     */
    private static void record(Object... fields) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            // The separator goes before every field but the first, so n fields give n-1 bars and a
            // single field has none.
            if (i > 0) {
                line.append('|');
            }
            line.append(fields[i] == null ? "" : fields[i]);
        }
        AppLogger.debug(TAG, line.toString());
        synchronized (pendingEvents) {
            pendingEvents.add(line.toString());
        }
    }

    public static void track(String event) {
        record(event);
    }

    public static void track(String event, String value) {
        record(event, value);
    }

    public static void track(String event, String value, String extra) {
        record(event, value, extra);
    }

    public static void trackEvent(String event) {
        record(event);
    }

    public static void trackEvent(String event, String value) {
        record(event, value);
    }

    public static void trackEvent(String event, String value, String extra) {
        record(event, value, extra);
    }

    public static void logEvent(String event) {
        record(event);
    }

    public static void logEvent(String event, String value) {
        record(event, value);
    }

    public static void logEvent(String event, String value, String extra) {
        record(event, value, extra);
    }

    public static void onEvent(String event) {
        record(event);
    }

    public static void onEvent(String event, String value) {
        record(event, value);
    }

    public static void onEvent(String event, String value, String extra) {
        record(event, value, extra);
    }

    public static void trackEventValue(String event, String value) {
        record(event, value);
    }

    public static void trackEventWithValue(String event, String value) {
        record(event, value);
    }

    public static void trackEventWithValue(String event, String value, String extra) {
        record(event, value, extra);
    }

    public static void logEventWithValue(String event, String value) {
        record(event, value);
    }

    public static void uploadEvent(String event) {
        record(event);
    }

    /**
     * Operation statistic: what was acted on (a SKU or ""), the operation code ("f000" page shown,
     * "j005" purchase), its result (1 success, 0 not), the entrance, an order id and the tab.
     */
    public static void uploadOperation(String objectId, String operation, int result, int entrance,
                                       String orderId, String tab) {
        // For example, uploadOperation("", "f000", 1, 0, null, "main") records "|f000|1|0||main";
        // the empty SKU and the null order id keep their columns empty.
        record(objectId, operation, result, entrance, orderId, tab);
    }

    /**
     * This method and the next three take the same six arguments and only delegate, so they
     * produce identical lines.
     */
    public static void uploadStatistic(String objectId, String operation, int result, int entrance,
                                       String orderId, String tab) {
        uploadOperation(objectId, operation, result, entrance, orderId, tab);
    }

    public static void trackStatistic(String objectId, String operation, int result, int entrance,
                                      String orderId, String tab) {
        uploadOperation(objectId, operation, result, entrance, orderId, tab);
    }

    public static void track(String objectId, String operation, int result, int entrance,
                             String orderId, String tab) {
        uploadOperation(objectId, operation, result, entrance, orderId, tab);
    }

    public static void trackEvent(String objectId, String operation, int result, int entrance,
                                  String orderId, String tab) {
        uploadOperation(objectId, operation, result, entrance, orderId, tab);
    }

    public static void uploadPurchaseParams(String sku, String priceCode, String quantity) {
        // The fixed first column "purchase_params" sets these four-column lines apart from the
        // operation lines.
        record("purchase_params", sku, priceCode, quantity);
    }

    public static void trackUpgradeUser() {
        record("upgrade_user");
    }

    /**
     * Hands every queued event to the statistics SDK and empties the queue.
     */
    public static void uploadStatistics() {
        List<String> events;
        // The copy and the clear happen in one locked block, so no event recorded in between is
        // lost or sent twice. The SDK call runs after the lock is released, so recording is not
        // blocked during it.
        synchronized (pendingEvents) {
            events = new ArrayList<>(pendingEvents);
            pendingEvents.clear();
        }
        // An empty queue skips the SDK call. The lines are already cleared from the queue here, so
        // whatever the upload does, they are not queued again.
        if (!events.isEmpty()) {
            com.cs.a.f_2.a(PreApp.getAppContext()).upload(events);
        }
    }

    /**
     * Events queued since the last upload.
     */
    public static List<String> getPendingEvents() {
        synchronized (pendingEvents) {
            return new ArrayList<>(pendingEvents);
        }
    }
}
