/*
 * Thin static wrappers that pass a tag and message, and optionally a Throwable, straight to the
 * matching android.util.Log level, with no filtering or formatting of their own.
 */
package com.evriria.sdk.util;

import android.util.Log;

/**
 * Static logging helpers of the SDK, written through android.util.Log. warn and warning are the
 * same level under two names.
 */
public class Logger {

    /**
     * Like every method here, it drops the int that Log returns.
     */
    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Debug with a throwable goes under the short name d; debug itself has no throwable overload.
     */
    public static void d(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warning(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
