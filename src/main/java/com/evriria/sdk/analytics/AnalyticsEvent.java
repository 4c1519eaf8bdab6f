/*
 * Holds one analytics record: a category, an action, a creation time in epoch milliseconds and a
 * mutable map of extra parameters. Subclasses fill the map through putParam and addToList, and
 * toJson serializes the record. Parameters stored as lists become JSON arrays, and every other
 * value is handed to JSONObject as is.
 */
package com.evriria.sdk.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEvent {
    private String category, action;
    private long timestamp;
    private Map<String, Object> params = new HashMap<String, Object>();

    protected AnalyticsEvent(String category, String action) {
        this.category = category;
        this.action = action;
        // Stamped once at construction, so the time is when the event was created, not when it is
        // serialized.
        this.timestamp = System.currentTimeMillis();
    }

    protected void putParam(String key, Object val) {
        params.put(key, val);
    }

    protected void addToList(String key, Object val) {
        // A missing key or a non-list value is replaced by a fresh list, discarding the old value:
        // putParam("ids", "x") then addToList("ids", 3) leaves ids as [3], while adding 1 then 2
        // gives [1, 2].
        if (params.get(key) == null || !(params.get(key) instanceof List)) {
            params.put(key, new ArrayList<Object>());
        }
            
        @SuppressWarnings("unchecked")
        List<Object> list = (List<Object>) params.get(key);
        
        list.add(val);
    }

    protected Object getParam(String key) {
        return params.get(key);
    }

    /**
     * Convert analytics event to JSON format.
     * @return A JSONObject representing an analytics event
     * @throws org.json.JSONException
     */
    protected JSONObject toJson() throws JSONException {
        JSONObject event = new JSONObject();
        event.put("category", getCategory());
        event.put("action", getAction());
        event.put("timestamp", getTimestamp());
        // Parameters are written after the fixed fields, so a parameter named category, action or
        // timestamp replaces that field in the output.
        for (String key : getParams().keySet()) {
            Object value = getParams().get(key);

            if (value instanceof List) {
                List<?> list = (List<?>) value;
                JSONArray array = new JSONArray();
                for (Object val : list) {
                    array.put(val);
                }
                event.put(key, array);
            } else {
                event.put(key, getParams().get(key));
            }
        }

        return event;
    }

    protected String getCategory() {
        return category;
    }

    protected String getAction() {
        return action;
    }

    protected long getTimestamp() {
        return timestamp;
    }

    protected Map<String, Object> getParams() {
        return params;
    }
}
