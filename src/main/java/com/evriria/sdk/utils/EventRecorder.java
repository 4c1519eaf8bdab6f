package com.evriria.sdk.utils;

import com.evriria.sdk.util.Logger;

import java.util.Map;

/**
 * Writes each fired tracking event, with its query parameters, to the SDK log.
 */
public class EventRecorder {

    private static final String TAG = "EventRecorder";

    public static void record(Map<String, String> params) {
        Logger.debug(TAG, "Event " + params.get("ev") + " " + params);
    }
}
