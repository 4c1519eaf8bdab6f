package com.evriria.sdk.network;

import java.util.List;
import java.util.Map;

/**
 * Callback for the outcome of a request
 */
public interface RequestListener {
    /**
     * Called with the response of a request
     */
    void onResponse(String url, int responseCode, Map<String, List<String>> responseHeaders, String responseBody);

    /**
     * Called when a request fails
     */
    void onError(String url, int responseCode);
}
