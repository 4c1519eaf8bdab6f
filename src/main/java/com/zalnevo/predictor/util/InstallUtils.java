/*
 * Stores and reads install-related values in preferences, and counts days since the first install
 * as reported by PackageManager.
 */
package com.zalnevo.predictor.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.prefs.PreferenceHelper;

public class InstallUtils {
    public static void saveFirstInstallTime(long firstInstalltime) {
        // Writes only while the stored value is zero or negative, so the first time saved is kept
        // across later calls.
        if (getFirstInstallTime() <= 0) {
            PreferenceHelper.put("first_install_time", Long.valueOf(firstInstalltime));
        }
    }
    public static long getFirstInstallTime() {
        return PreferenceHelper.getLong("first_install_time");
    }
    public static boolean isUpgradeUser() {
        return PreferenceHelper.getBoolean("is_upgrade_user", false);
    }

    public static int getInstallDays() {
        PackageManager packageManager = PreApp.getAppContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = packageManager.getPackageInfo(PreApp.getAppContext().getPackageName(), 0);
            long firstinstall = info.firstInstallTime;
            long currentT = System.currentTimeMillis();
            // Days count from 1: 0.5 days gives 1, 2.3 days gives 3, and a negative span or any
            // failure also gives 1.
            float days = (currentT - firstinstall) * 1.0f / 1000 / 60 / 60 / 24;
            if (days < 1) {
                return 1;
            }
            return (int) days + 1;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return 1;
    }
}
