package com.evriria.sdk.callback;

/**
 * Told when the screen that shows an ad pauses and resumes.
 */
public interface LifecycleListener {
    void onPause();
    void onResume();
}
