package com.evriria.sdk;

public class TimeUtil {

    /** Used when an ad names no duration of its own. */
    private static final long DEFAULT_DURATION_MILLIS = 5000L;

    /**
     * The given duration in milliseconds, or the default one when it is null.
     */
    public static long resolveDuration(Long durationMillis) {
        return durationMillis == null ? DEFAULT_DURATION_MILLIS : durationMillis;
    }
}
