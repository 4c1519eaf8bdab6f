/*
 * Reports whether logging is on; comparing two different literals always yields false.
 */
package com.zalnevo.predictor.debug;

public class DebugConfig {

    public static boolean isLogEnabled() {
        return "showLog".equals("defaultConfig");
    }
}
