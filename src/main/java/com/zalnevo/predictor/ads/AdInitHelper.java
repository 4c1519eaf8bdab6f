/*
 * Runs one-time ad SDK setup on a low-priority background thread. init stores the context and
 * starts the thread once, guarded by a static flag under synchronization. initAds builds a
 * parameter object from the channel, first install time, upgrade flag and version code. It then
 * passes that object, with the package name and two values read from appContext, to a series of
 * library calls.
 */
package com.zalnevo.predictor.ads;

import android.content.Context;

import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.analytics.AdUnitConfig;
import com.zalnevo.predictor.util.InstallUtils;

public class AdInitHelper {

    /**
     * Set before the thread starts, so repeated init calls are ignored even while setup is still
     * running. Nothing resets it.
     */
    private static boolean initialized;
    private static Context appContext;

    public synchronized static void init(final Context context) {
        if (!initialized) {
            initialized = true;
            // initAds reads this field, so it has a context only after init has run.
            appContext = context;
            Thread adThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    initAds();
                }
            };
            // Minimum priority keeps setup from competing with UI work at startup.
            adThread.setPriority(Thread.MIN_PRIORITY);
            adThread.start();
        }
    }

    public static void initAds() {
        AppLogger.error("AdInitHelper", "BuyChannelManager.getInstance().getUserChannel()=======" + AdUnitConfig.getInstance().getChannel());
        AppLogger.error("AdInitHelper", "InstallInfoController.getFirstInstallTime()=======" + InstallUtils.getFirstInstallTime());

        com.cs.bd.a.k.c adParam = new com.cs.bd.a.k.c(AdUnitConfig.getInstance().getChannel(), InstallUtils.getFirstInstallTime(), InstallUtils.isUpgradeUser());

        adParam.a(String.valueOf(AdUnitConfig.getInstance().getVersionCode()));
        //上层应用的版本号

        AppLogger.error("AdInitHelper", "StatisticsManager.getUserId(sAppContext)=======" + com.cs.a.f_2.b(appContext));
        AppLogger.error("AdInitHelper", "BuildConfig.APPLICATION_ID=======com.ghost.sibyl");
        AppLogger.error("AdInitHelper", "StatisticsManager.getGoogleAdID(sAppContext)" + com.cs.a.f_2.c(appContext));

        com.cs.bd.a.a_2.a(appContext, "com.ghost.sibyl",
                com.cs.a.f_2.b(appContext),
                com.cs.a.f_2.c(appContext), "101", adParam);

        new com.cs.bd.a.e.a.a_2();

        com.cs.bd.a.a_2.a(appContext, false, new com.cs.bd.a.e.a.a_2());

        com.cs.bd.a.a_2.a(false);
    }
}
