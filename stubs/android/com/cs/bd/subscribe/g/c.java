/*
 * Stand-in for the private CS subscribe SDK's log switch.
 */
package com.cs.bd.subscribe.g;

public class c {
    private static boolean logEnabled;

    public static void a(boolean enabled) {
        logEnabled = enabled;
    }
}
