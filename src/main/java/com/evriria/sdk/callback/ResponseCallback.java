/*
 * Reports a request outcome: a ServerResponse on success, otherwise a bare failure.
 */
package com.evriria.sdk.callback;

import com.evriria.sdk.vast.ServerResponse;

public interface ResponseCallback {
    void onSuccess(ServerResponse response);
    void onFailure();
}
