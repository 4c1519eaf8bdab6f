package com.zalnevo.predictor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's page in the app store, so the user can rate it.
 */
public class AppStoreUtil {

    /**
     * Tries the Play Store app first; without it, the store page opens in a browser. Does
     * nothing when neither can be started.
     */
    public static void launchStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
