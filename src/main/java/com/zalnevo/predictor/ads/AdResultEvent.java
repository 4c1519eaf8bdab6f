/*
 * Carries a single success flag set by the constructor.
 */
package com.zalnevo.predictor.ads;

public class AdResultEvent {
    private boolean success;

    public AdResultEvent(boolean success) {
        this.success = success;
    }
}
