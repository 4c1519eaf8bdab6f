/*
 * Sets up the process-wide application object: it stores itself as a static context and then runs
 * a one-time startup sequence. onCreate saves appContext before initModules, so helpers such as
 * PreProcessManager can read it through getAppContext. Alarm receiver registration, the statistic
 * task, delayed analytics start, ad config and ad init run only when PreProcessManager reports the
 * main process. Analytics setup, task scheduling, upgrade-flag tracking, install-time saving, the
 * push channel and subscription setup run in every process. onTerminate stops the analytics
 * tracker, again only in the main process.
 */
package com.zalnevo.predictor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.cs.a.f_2;
import com.zalnevo.predictor.analytics.AnalyticsScheduler;
import com.zalnevo.predictor.bgtask.BgTaskController;
import com.zalnevo.predictor.bgtask.DHStatistic19AlarmReceiver;
import com.zalnevo.predictor.bgtask.JobScheduleHelper;
import com.zalnevo.predictor.bgtask.PreTaskS;
import com.zalnevo.predictor.bgtask.StatisticTaskLooper;
import com.zalnevo.predictor.analytics.AdUnitConfig;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.notification.NotificationHelper;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.ads.AdInitHelper;
import com.zalnevo.predictor.svip.subscription.SubscribeManager;
import com.zalnevo.predictor.util.InstallUtils;
import com.zalnevo.predictor.util.VersionInfo;

public class PreApp extends MultiDexApplication {
    /**
     * Set in onCreate; before that getAppContext returns null.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initModules, because PreProcessManager's constructor reads
        // getAppContext to find the process name.
        appContext = this;
        initModules();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        if (PreProcessManager.getInstance().isMainProcess()) {
            // 主进程退出的时候 关闭 统计信息
            AnalyticsScheduler.stopTracker();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    private void initModules() {
        // LeakCanary is installed only in builds where AppLogger logging is enabled.
        if (AppLogger.isEnabled()) {
            com.squareup.leakcanary.LeakCanary.install(this);
        }

        // Runs in every process, before the main-process check below.
        initAnalytics();

        if (PreProcessManager.getInstance().isMainProcess()) {
            registerAlarmReceiver();

            registerStatisticTask();

            AnalyticsScheduler.scheduleDelayedStart(appContext);

            initAppConfig();

            AdInitHelper.init(appContext);

        }

        // Runs in every process, so each process schedules its own task looper.
        startTaskService();

        updateUpgradeFlag();

        InstallUtils.saveFirstInstallTime(System.currentTimeMillis());

        NotificationHelper.createPushChannel();

        SubscribeManager.getInstance().initSubscribe();

    }

    private void startTaskService() {
        // Task Looper ( 所有进程都需要进行数目统计 )
        if (Build.VERSION.SDK_INT >= 26) {
            // On API 26 and above the looper is driven by a scheduled job; older versions start
            // the PreTaskS service with a start action instead.
            JobScheduleHelper.getInstance().scheduleJob();
        } else {
            Intent taskService = new Intent(this, PreTaskS.class);
            taskService.setAction("com.ghost.sibyl.DH_THREAD_START_ACTION");
            PreTaskS.startServiceSafely(this, taskService);
        }
    }

    private void initAnalytics() {

        f_2.a(this);
        f_2.a("com.ghost.sibyl", AdUnitConfig.getInstance().isDebugMode());
        // The flag passed here always matches AppLogger.isEnabled().
        if (AppLogger.isEnabled()) {
            f_2.a((Context) this).a(true);
        } else {
            f_2.a((Context) this).a(false);
        }
    }


    private static void registerStatisticTask() {
        // Registered only from the main-process branch of initModules.
        StatisticTaskLooper.getInstance().schedule(3, "BgStatisticRunnable19", new BgTaskController.StatisticRunnable());
    }


    /**
     * Example: stored first_install_version_code 5 and current version code 7 marks an upgrade
     * user, stores 7 and tracks the event once; on the next launch 7 is not below 7, so nothing
     * repeats.
     */
    private static void updateUpgradeFlag() {

        // A first install time below 1 is treated as a fresh install, which clears the upgrade
        // flag and records the current version code.
        if (InstallUtils.getFirstInstallTime() < 1) {
            // first install
            PreferenceHelper.put("is_upgrade_user", false);
            PreferenceHelper.put("first_install_version_code", VersionInfo.getVersionCode());
        } else {

            int localFiavCode = PreferenceHelper.getInt("first_install_version_code");

            // Equal or lower version codes leave both preferences unchanged.
            if (localFiavCode < VersionInfo.getVersionCode()) {
                PreferenceHelper.put("is_upgrade_user", true);
                PreferenceHelper.put("first_install_version_code", VersionInfo.getVersionCode());
                // upgrade
                EventTracker.trackUpgradeUser();
            }
        }
    }

    public void initAppConfig() {
        AdUnitConfig.getInstance().init(this);
    }

    private void registerAlarmReceiver() {
        // Registered at runtime only on API 26 and above; the receiver stays registered for the
        // life of this process.
        if (Build.VERSION.SDK_INT >= 26) {
            AppLogger.debug("BrocastReceiver", "PreApp  registReceiversForTarget26()");
            registerReceiver(new DHStatistic19AlarmReceiver(), createIntentFilter("com.ghost.sibyl.TASK_LOOPER_STATISTIC19_ALARM_ACTION"));
        }
    }

    private IntentFilter createIntentFilter(String... actionStrings) {
        // Adds each given action in order; with no arguments the filter has no actions.
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actionStrings) {
            intentFilter.addAction(action);
        }
        return intentFilter;
    }
}
