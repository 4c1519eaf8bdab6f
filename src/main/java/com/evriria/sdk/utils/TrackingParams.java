package com.evriria.sdk.utils;

import android.os.Build;

/**
 * Query parameters appended to every tracking URL that carries an "ev=" event code.
 */
public class TrackingParams {

    public static String querySuffix = "&os=android&osv=" + Build.VERSION.SDK_INT;
}
