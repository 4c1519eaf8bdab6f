package com.evriria.sdk.callback;

import android.net.Uri;

import com.evriria.sdk.AdCallback;
import com.evriria.sdk.AdEvent;
import com.evriria.sdk.SdkConfig;
import com.evriria.sdk.TransactionInfo;
import com.evriria.sdk.actions.EventFirer;

/**
 * Sends ad events to the event host as GET pixels: the events URL with the ad ("aid") or the
 * placement ("plc"), the event code ("ev") and, when given, the event's data ("data").
 */
public class EventTracker {

    public static void track(String placementId, AdEvent event) {
        track(placementId, event, null);
    }

    public static void track(String placementId, AdEvent event, Object data) {
        send("plc", placementId, event, data);
    }

    public static void fireEvent(String adId, AdEvent event) {
        send("aid", adId, event, null);
    }

    public static void fireEvent(String adId, AdEvent event, TransactionInfo transactionInfo) {
        fireTransactionEvent(adId, event, transactionInfo);
    }

    /**
     * Sends nothing when the ad carries no transaction.
     */
    public static void fireTransactionEvent(String adId, AdEvent event, AdCallback transaction) {
        if (transaction != null) {
            send("aid", adId, event, transaction.getData());
        }
    }

    private static void send(String key, String id, AdEvent event, Object data) {
        String url = SdkConfig.getEventsUrl() + "?" + key + "=" + Uri.encode(id) + "&ev=" + event.getCode();
        if (data != null) {
            url += "&data=" + Uri.encode(data.toString());
        }
        new EventFirer(url).fire();
    }
}
