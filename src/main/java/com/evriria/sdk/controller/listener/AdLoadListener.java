package com.evriria.sdk.controller.listener;

import com.evriria.sdk.model.ad.Ad;

/**
 * Outcome of building an ad from a response; the ad is null when the response holds none.
 */
public interface AdLoadListener {
    void onAdLoaded(Ad ad);

    void onFailure(String message);
}
