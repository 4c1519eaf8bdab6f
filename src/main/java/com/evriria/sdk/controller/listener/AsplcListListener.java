package com.evriria.sdk.controller.listener;

import com.evriria.sdk.model.Asplc;

import java.util.List;

/**
 * Outcome of the asplc list request (step 1). unmatchedAsplcIds are the ids this SDK does not know.
 */
public interface AsplcListListener {
    void onAsplcListFetched(String requestId, List<Asplc> asplcs, List<Integer> unmatchedAsplcIds);

    void onFailure();
}
