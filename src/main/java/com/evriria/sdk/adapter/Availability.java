package com.evriria.sdk.adapter;

/**
 * To be implemented by partner adapters that can report
 * whether an ad is ready.
 *
 */
public interface Availability {
    /**
     * True when the partner has an ad ready to show.
     */
    public boolean isReady();
}
