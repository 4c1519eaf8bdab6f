/*
 * Holds the switches AppLogger reads: per-instance enabled and enabledAtStart, both false from
 * construction, a static globalEnabled, and a DebugConfig check that can turn logging on.
 */
package com.zalnevo.predictor.logging;

import com.zalnevo.predictor.debug.DebugConfig;

class LogState {

    private static boolean globalEnabled;
    private boolean enabled = false;
    private boolean enabledAtStart = enabled;

    final boolean isLevelEnabled(int level) {
        return enabled || DebugConfig.isLogEnabled();
    }

    final boolean isEnabled() {
        return enabled || DebugConfig.isLogEnabled();
    }

    final boolean isGlobalEnabled() {
        return globalEnabled;
    }

    boolean isEnabledAtStart() {
        return enabledAtStart;
    }
}
