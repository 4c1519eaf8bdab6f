package com.evriria.sdk.analytics;

import android.util.Log;

/**
 * Instance-style logger of the analytics and VAST parsing code, writing through the SDK's
 * util.Logger when debug logging is on for its tag.
 */
public class Logger {
    private static final String TAG = "EvririaAnalytics";

    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public void log(String message) {
        com.evriria.sdk.util.Logger.debug(TAG, message);
    }
}
