/*
 * Single-method callback signalling completion, carrying no data.
 */
package com.evriria.sdk.callback;

public interface SimpleCallback {
    void onComplete();
}
