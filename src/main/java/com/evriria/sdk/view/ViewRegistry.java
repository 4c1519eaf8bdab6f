package com.evriria.sdk.view;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad views alive at the moment, each under its registry id.
 */
public class ViewRegistry {

    private static final ViewRegistry instance = new ViewRegistry();

    private final Map<String, AdView> views = new HashMap<String, AdView>();

    public static ViewRegistry getInstance() {
        return instance;
    }

    public synchronized void register(String id, AdView view) {
        views.put(id, view);
    }

    public synchronized void unregister(String id) {
        views.remove(id);
    }
}
