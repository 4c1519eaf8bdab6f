/*
 * Reads pixel size and density from the application context's display metrics, fetching them
 * afresh on every call with nothing cached. Every method needs PreApp's context to be available.
 */
package com.zalnevo.predictor.old.image;

import android.util.DisplayMetrics;

import com.zalnevo.predictor.PreApp;

public class ScreenMetrics {
    private static final String TAG = "a";

    public static int getScreenWidth() {
        DisplayMetrics dm = PreApp.getAppContext()
                                  .getResources()
                                  .getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = PreApp.getAppContext()
                                  .getResources()
                                  .getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getDensityDpi() {
        DisplayMetrics dm = PreApp.getAppContext()
                                  .getResources()
                                  .getDisplayMetrics();
        return dm.densityDpi;
    }

    /**
     * Scale factor relative to a 160 dpi baseline, so densityDpi 480 corresponds to 3.0.
     */
    public static float getDensity() {
        DisplayMetrics dm = PreApp.getAppContext()
                                  .getResources()
                                  .getDisplayMetrics();
        return dm.density;
    }
}
