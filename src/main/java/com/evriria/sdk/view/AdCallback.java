package com.evriria.sdk.view;

/**
 * Told when a shown ad is closed by the user, or cannot be shown.
 */
public interface AdCallback {
    void onDismiss();
    void onFailure();
}
