/*
 * Runs statistic tasks in interval groups on one background thread, driven by a non-waking
 * elapsed-time alarm. schedule maps a type from 1 to 6 to an interval from one hour to one day,
 * stores the task in that group under its tag, and runs it once straight away. Each alarm reaches
 * runDueTasks through DHStatistic19AlarmReceiver, which runs every group whose interval has passed
 * and arms the next alarm. The taskGroups map is shared by these paths and guarded by its own
 * lock.
 */
package com.zalnevo.predictor.bgtask;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.SparseArray;

import com.zalnevo.predictor.PreApp;

import java.util.Collection;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatisticTaskLooper {

    private static StatisticTaskLooper instance;
    /**
     * Created in the private constructor; with a single thread, submitted tasks run one after
     * another and never overlap.
     */
    private static ExecutorService executor;

    private final long oneHourMillis = 60 * 60 * 1000l;
    private final long twoHoursMillis = 2 * 60 * 60 * 1000L;
    private final long fourHoursMillis = 4 * 60 * 60 * 1000l;
    private final long eightHoursMillis = 8 * 60 * 60 * 1000l;
    private final long twelveHoursMillis = 12 * 60 * 60 * 1000l;
    private final long oneDayMillis = 24 * 60 * 60 * 1000l;
    private final long fiveMinutesMillis = 5 * 60 * 1000;
    private long lastAlarmTime = -1l;

    /**
     * Maps tags to tasks and keeps the group's shared interval and the elapsed time of its last
     * alarm run, which is -1 until the first such run.
     */
    class StatisticTaskGroup extends HashMap<String, Runnable> {
        private long intervalMillis;
        private long lastRunTime = -1l;

        public void setIntervalMillis(long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        public long getIntervalMillis() {
            return intervalMillis;
        }

        public void setLastRunTime(long lastRunTime) {
            this.lastRunTime = lastRunTime;
        }

        public long getLastRunTime() {
            return lastRunTime;
        }
    }

    private SparseArray<StatisticTaskGroup> taskGroups = new SparseArray<StatisticTaskGroup>();

    private StatisticTaskLooper() {
        executor = Executors.newSingleThreadExecutor();
    }


    public static synchronized StatisticTaskLooper getInstance() {
        if (instance == null) {
            instance = new StatisticTaskLooper();
        }
        return instance;
    }

    /**
     * Any other type is ignored without error, so the task is neither stored nor run.
     */
    public void schedule(int scheduleType, String tag, Runnable task) {
        switch (scheduleType) {
            case 1:
                addTask(1, tag, oneHourMillis, task);
                break;
            case 2:
                addTask(2, tag, twoHoursMillis, task);
                break;
            case 3:
                addTask(3, tag, fourHoursMillis, task);
                break;
            case 4:
                addTask(4, tag, eightHoursMillis, task);
                break;
            case 5:
                addTask(5, tag, twelveHoursMillis, task);
                break;
            case 6:
                addTask(6, tag, oneDayMillis, task);
                break;
        }
    }

    private void addTask(int groupId, String tag, long intervalInMillis, Runnable task) {
        synchronized (taskGroups) {
            StatisticTaskGroup taskGroup = taskGroups.get(groupId);
            // The interval is set only when a group is created, and putting the same tag again
            // replaces the earlier task.
            if (taskGroup == null) {
                taskGroup = new StatisticTaskGroup();
                taskGroup.setIntervalMillis(intervalInMillis);
            }
            taskGroup.put(tag, task);
            taskGroups.put(groupId, taskGroup);
        }
        // Runs the new task at once, outside the lock, instead of waiting for its first alarm.
        executor.submit(task);
        scheduleNextAlarm();
    }

    private void runAll(Collection<Runnable> tasks) {
        for (Runnable runnable : tasks) {
            executor.submit(runnable);
        }
    }

    public void scheduleNextAlarm() {
        long currentTime = SystemClock.elapsedRealtime();
        // Skips when an alarm was set less than an hour ago: after one is set at 10 minutes of
        // uptime, calls until 70 minutes return here.
        if (lastAlarmTime > 0 && currentTime > lastAlarmTime && currentTime - lastAlarmTime < oneHourMillis) {
            return;
        }
        Context appContext = PreApp.getAppContext();
        if (appContext == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // ELAPSED_REALTIME does not wake the device, so the alarm fires once it is awake at or
        // after 65 minutes from now. A fresh random request code makes each PendingIntent
        // distinct, so alarms already pending are not replaced.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, currentTime + oneHourMillis + fiveMinutesMillis,
                PendingIntent.getBroadcast(appContext, new Random(System.currentTimeMillis()).nextInt(), new Intent("com.ghost.sibyl.TASK_LOOPER_STATISTIC19_ALARM_ACTION"), 0));
        lastAlarmTime = currentTime;
    }

    public void runDueTasks() {
        long currentTime = SystemClock.elapsedRealtime();
        synchronized (taskGroups) {
            for (int i = 0; i < taskGroups.size(); i++) {
                StatisticTaskGroup group = taskGroups.valueAt(i);
                if (group == null) {
                    continue;
                }
                long lastRunTime = group.getLastRunTime();
                long intervalMillis = group.getIntervalMillis();
                // A group is skipped until its interval has passed since its last run. With
                // lastRunTime still -1, the gap is uptime plus 1 ms, so 30 minutes after boot a
                // one-hour group is still skipped.
                if (currentTime > lastRunTime && currentTime - lastRunTime < intervalMillis) {
                    continue;
                }
                runAll(group.values());
                group.setLastRunTime(currentTime);
            }
        }
        // Rearms the chain; the alarm that triggered this call was normally set at least 65
        // minutes earlier, so the one-hour throttle lets it through.
        scheduleNextAlarm();
    }
}
