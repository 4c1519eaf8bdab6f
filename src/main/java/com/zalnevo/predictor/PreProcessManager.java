/*
 * Finds the name of the current process once and uses it to tell whether code is running in the
 * main process. The first getInstance call builds the singleton, whose constructor matches this
 * process's pid against ActivityManager's running processes and stores the match in a static
 * field. PreApp.getAppContext must already be set at that point. Any failure during lookup is
 * swallowed, leaving the name null.
 */
package com.zalnevo.predictor;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.zalnevo.predictor.logging.AppLogger;

import java.util.List;

/**
 * 进程管理
 **/

public class PreProcessManager {

    private static PreProcessManager instance;

    /**
     * Stays null if no running process has this pid or the lookup throws.
     */
    private static String processName;

    private PreProcessManager() {
        // 获取进程名称
        try {
            ActivityManager am = (ActivityManager) PreApp.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
            int myPid = android.os.Process.myPid();
            // A null process list throws inside the loop and is swallowed by the catch below.
            for (ActivityManager.RunningAppProcessInfo process : processList) {
                if (process.pid == myPid) {
                    processName = process.processName;
                    break;
                }
            }

            if (AppLogger.isEnabled()) {
                AppLogger.info("PreProcessManager", "cur process name: " + processName);
            }

        } catch (Throwable e) {
        }
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized PreProcessManager getInstance() {
        if (instance == null) {
            instance = new PreProcessManager();
        }

        return instance;
    }

    public boolean isMainProcess() {
        // An unknown name counts as the main process, so main-only setup still runs when the
        // lookup failed.
        if (TextUtils.isEmpty(processName)) {
            return true;
        }

        return "com.ghost.sibyl".equals(processName);
    }
}
