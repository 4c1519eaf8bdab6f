package com.evriria.sdk.callback;

/**
 * The side of an MRAID ad that hosts its web view; the web view has it set up.
 */
public interface MraidController extends MraidListener {
    void initialize();
}
