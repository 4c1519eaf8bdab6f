package com.evriria.sdk.adapter;

/**
 * A partner adapter that can be told to load its ad, to get it ready to show.
 */
public interface Readiness {
    void load();
}
