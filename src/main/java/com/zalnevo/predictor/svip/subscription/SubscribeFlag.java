/*
 * Immutable holder for one enabled flag, fixed at construction and read through getEnabled.
 */
package com.zalnevo.predictor.svip.subscription;

public class SubscribeFlag {
    private boolean enabled;

    public SubscribeFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

}
