package com.evriria.sdk.callback;

/**
 * Told the orientation an MRAID ad asks for: whether it may rotate, and the orientation it forces
 * ("portrait", "landscape" or "none").
 */
public interface OrientationPropertiesListener {
    void onOrientationPropertiesChanged(boolean allowOrientationChange, String forceOrientation);
}
