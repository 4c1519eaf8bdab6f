package com.evriria.sdk;

/**
 * The transaction data of a shown ad, sent back to the ad server with its transaction events.
 */
public class AdCallback {

    private final Object data;

    public AdCallback(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
