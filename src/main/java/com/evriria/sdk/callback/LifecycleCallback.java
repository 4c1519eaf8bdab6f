/*
 * Callback contract with separate start and finish notifications.
 */
package com.evriria.sdk.callback;

public interface LifecycleCallback {
    void onStart();
    void onFinish();
}
