package com.evriria.sdk.controller.listener;

import com.evriria.sdk.model.AdResponse;
import com.evriria.sdk.model.ad.Ad;

/**
 * Outcome of fetching an ad from a URL.
 */
public interface AdFetchListener {
    void onAdFetched(Ad ad, AdResponse response);

    void onFailure(String message);
}
