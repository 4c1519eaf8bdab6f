package com.evriria.sdk.controller.listener;

import com.evriria.sdk.model.AdResponse;

/**
 * Outcome of the placement request (step 3).
 */
public interface PlacementListener {
    void onPlacementFetched(AdResponse response);

    void onFailure(String message);
}
