/*
 * Mutable holder for one boolean flag, read directly or through isEnabled.
 */
package com.zalnevo.predictor.state;

public class ToggleState {

    public boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }


}
