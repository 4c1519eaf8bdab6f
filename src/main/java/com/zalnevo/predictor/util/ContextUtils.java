/*
 * Small helpers built on the application context: a network check, resource dimension and string
 * lookups, and a constant preference key name.
 */
package com.zalnevo.predictor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalnevo.predictor.PreApp;

public class ContextUtils {
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) PreApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when the service exists and the active network reports connected; a
        // null service or a null active network gives false.
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * getDimension returns a float already scaled for the display, and the cast truncates it, so
     * 10.7 becomes 10.
     */
    public static int getDimensionPx(int R_id_dimen) {
        return (int) PreApp.getAppContext().getResources().getDimension(R_id_dimen);
    }
    public static String getStringById(int R_id_string) {
        return PreApp.getAppContext().getResources().getString(R_id_string);
    }
    public static String getGaidKey() {
        return "gaid";
    }
}
