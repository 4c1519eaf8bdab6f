package com.evriria.sdk;

/**
 * Addresses of the ad server and of its event (tracking pixel) host.
 */
public class SdkConfig {

    private static final String BASE_URL = "http://ads.evriria.com/";

    private static final String EVENTS_URL = "http://events.evriria.com/ev";

    /** Base of the ad request URLs; ad HTML is also loaded with it as its base URL. */
    public static String getBaseUrl() {
        return BASE_URL;
    }

    public static String getEventsUrl() {
        return EVENTS_URL;
    }
}
