/*
 * Defines background work and hands it to TaskLooper: scheduleTasks registers a logging task in
 * the 15-minute group and a server config sync in group 3. StatisticRunnable uploads event
 * statistics at most once every eight hours and uses the time stored under last_statistic_time to
 * decide.
 */
package com.zalnevo.predictor.bgtask;

import com.zalnevo.predictor.old.image.ImageFiles;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.server.ServerConfigSync;
import com.zalnevo.predictor.analytics.EventTracker;

public class BgTaskController {

    private static final String TAG = "c";

    public void scheduleTasks() {
        TaskLooper looper = TaskLooper.getInstance();
        looper.schedule(TaskLooper.SCHEDULE_PERIOD_15MINS, "ConstellationRunnable",
                new ConstellationRunnable());
        // group 3 runs every four hours
        looper.schedule(3, "ServerConfigRunnable", new ServerConfigRunnable());

    }

    class ConstellationRunnable implements Runnable {

        @Override
        public void run() {
            ImageFiles.appendTestLog("BgTaskController  ConstellationRunnable run > ");
        }
    }

    class ServerConfigRunnable implements Runnable {
        @Override
        public void run() {
            ServerConfigSync.getInstance().syncIfStale();
        }
    }


    public static class StatisticRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // The time is stored only after uploadStatistics returns, so a throw leaves it
                // unchanged and a later run tries again; any throwable is caught and dropped.
                if (needsStatisticUpload()) {

                    EventTracker.uploadStatistics();

                    PreferenceHelper.put("last_statistic_time",
                            Long.valueOf(System.currentTimeMillis()));
                }
            } catch (Throwable e) {
            }
        }
    }

    private static boolean needsStatisticUpload() {
        long statisticTime = PreferenceHelper.getLong("last_statistic_time");

        // A value below 1 means no upload has been recorded. 28800000 ms is eight hours: with the
        // last upload at t, a run at t+7h returns false and one at t+9h returns true. A stored
        // time later than now also returns true.
        if (statisticTime < 1) {
            return true;
        }

        long currentTime = System.currentTimeMillis();
        if (statisticTime <= currentTime && currentTime - statisticTime <= 28800000L) {
            return false;
        }

        return true;
    }

}
