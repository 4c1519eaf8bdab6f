/*
 * Stand-in for the AppsFlyer SDK's tracker (obfuscated com.appsflyer.i), which no registry serves
 * under this name. It records the in-app events instead of sending them.
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class i {
    private static final i instance = new i();

    private final List<Map<String, Object>> events = new ArrayList<>();

    public static i c() {
        return instance;
    }

    /** Tracks an in-app event with its values. */
    public synchronized void a(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> event = new HashMap<>(eventValues);
        event.put("event", eventName);
        events.add(event);
    }

    public synchronized List<Map<String, Object>> getEvents() {
        return new ArrayList<>(events);
    }
}
