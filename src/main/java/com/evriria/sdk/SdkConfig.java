package com.evriria.sdk;

/**
 * Addresses of the ad server and of its event (tracking pixel) host.
 */
public class SdkConfig {

    private static final String BASE_URL = "http://ads.evriria.example/";

    private static final String EVENTS_URL = "http://events.evriria.example/ev";

    /** Base of the ad request URLs; ad HTML is also loaded with it as its base URL. */
    public static String getBaseUrl() {
        return BASE_URL;
    }

    public static String getEventsUrl() {
        return EVENTS_URL;
    }
}
