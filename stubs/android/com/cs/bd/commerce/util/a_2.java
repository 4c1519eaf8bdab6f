/*
 * Stand-in for the private CS commerce utilities: the app's first install time.
 */
package com.cs.bd.commerce.util;

import android.content.Context;

public class a_2 {

    /** The package's first install time, or defaultValue when it cannot be read. */
    public static long a(Context context, long defaultValue) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
