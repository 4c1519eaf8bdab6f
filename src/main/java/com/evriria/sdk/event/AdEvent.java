/*
 * Names the ad events by the string each carries, and at class load fills a map from each of those
 * strings back to its constant.
 */
package com.evriria.sdk.event;

import java.util.HashMap;
import java.util.Map;

public enum AdEvent {
    ERROR("error"),
    READY("ready"),
    SIZE_CHANGE("sizeChange"),
    STATE_CHANGE("stateChange"),
    VIEWABLE_CHANGE("viewableChange");

    private static Map<String, AdEvent> valueMap = new HashMap<String, AdEvent>();
    static {
        for (AdEvent event : AdEvent.values()) {
            valueMap.put(event.getValue(), event);
        }
    }

    private String value;

    private AdEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
