/*
 * Runs app tasks in interval groups on one background thread, driven by a non-waking elapsed-time
 * alarm that this class receives itself. The constructor registers a receiver for its alarm action
 * on the app context, so alarms are handled only while the process is alive. schedule stores a
 * task in the group for its interval and runs it once straight away. Each alarm then runs the
 * groups that are due and arms the next alarm about twenty minutes later. The taskGroups map is
 * shared by these paths and guarded by its own lock.
 */
package com.zalnevo.predictor.bgtask;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.util.SparseArray;

import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.old.image.ImageFiles;

import java.util.Collection;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskLooper {

    private final static String TAG = "d";

    private static TaskLooper instance;
    private static ExecutorService executor;

    private static final int SCHEDULE_PERIOD_TEST = 999;
    public static final int SCHEDULE_PERIOD_15MINS = 15;


    private final long oneMinuteMillis = 60 * 1000l;
    private final long threeSecondsMillis = 3 * 1000l;
    private final long fifteenMinutesMillis = 15 * 60 * 1000l;
    private final long oneHourMillis = 60 * 60 * 1000l;
    private final long twoHoursMillis = 2 * 60 * 60 * 1000L;
    private final long fourHoursMillis = 4 * 60 * 60 * 1000l;
    private final long twelveHoursMillis = 12 * 60 * 60 * 1000l;
    private final long oneDayMillis = 24 * 60 * 60 * 1000l;
    private final static String ACTION_TASK_LOOPER_ALARM = "com.zalnevo.predictor.TASK_LOOPER_ALARM_ACTION";
    private final long fiveMinutesMillis = 300000;
    private static AlarmReceiver alarmReceiver;
    private long lastAlarmTime = -1l;

    /**
     * Maps tags to tasks and holds the group's interval and the elapsed time of its last alarm
     * run, which is -1 until the first such run.
     */
    class TaskGroup extends HashMap<String, Runnable> {
        private long intervalMillis;
        private long lastRunTime = -1l;

        public long getIntervalMillis() {
            return intervalMillis;
        }

        public void setIntervalMillis(long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        public long getLastRunTime() {
            return lastRunTime;
        }

        public void setLastRunTime(long lastRunTime) {
            this.lastRunTime = lastRunTime;
        }
    }

    private SparseArray<TaskGroup> taskGroups = new SparseArray<TaskGroup>();

    /**
     * The receiver is registered before the static executor exists; with a single thread, tasks
     * run one after another and never overlap.
     */
    private TaskLooper() {
        registerAlarmReceiver();
        executor = Executors.newSingleThreadExecutor();
    }


    public static synchronized  TaskLooper getInstance() {
        if (instance == null) {
            instance = new TaskLooper();
        }
        return instance;
    }

    /**
     * Type 999 maps to one minute and type 15 to fifteen minutes; types 1 to 6 map to one, two,
     * four, eight, twelve and twenty-four hours. Any other type is ignored, so the task is neither
     * stored nor run.
     */
    public void schedule(int scheduleType, String tag, Runnable task) {
        switch (scheduleType) {
            case SCHEDULE_PERIOD_TEST:
                addTask(SCHEDULE_PERIOD_TEST, tag, oneMinuteMillis, task);
                break;
            case SCHEDULE_PERIOD_15MINS:
                addTask(SCHEDULE_PERIOD_15MINS, tag, fifteenMinutesMillis, task);
                break;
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
                // 28800000 ms is eight hours.
                addTask(4, tag, 28800000L, task);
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
            // An existing group keeps the interval it was created with, and a repeated tag
            // replaces the earlier task.
            TaskGroup taskGroup = taskGroups.get(groupId);
            if (taskGroup == null) {
                taskGroup = new TaskGroup();
                taskGroup.setIntervalMillis(intervalInMillis);
            }
            taskGroup.put(tag, task);
            taskGroups.put(groupId, taskGroup);
        }
        // Runs the new task once straight away, outside the lock, and then makes sure an alarm is
        // pending.
        executor.submit(task);
        scheduleNextAlarm();
    }

    private void runAll(Collection<Runnable> tasks) {
        for (Runnable runnable : tasks) {
            executor.submit(runnable);
        }
    }

    private void registerAlarmReceiver() {
        alarmReceiver = new AlarmReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TASK_LOOPER_ALARM);
        PreApp.getAppContext().registerReceiver(alarmReceiver, filter);
    }

    public void scheduleNextAlarm() {
        Context appContext = PreApp.getAppContext();
        long currentTime = SystemClock.elapsedRealtime();
        // If an alarm was set less than fifteen minutes ago, none is added: one set at 100 minutes
        // of uptime blocks calls until 115 minutes.
        if (lastAlarmTime > 0 && currentTime > lastAlarmTime && currentTime - lastAlarmTime < fifteenMinutesMillis) {
            return;
        }

        if (appContext == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        int randomRequestCode = new Random(System.currentTimeMillis()).nextInt();
        try {
            ImageFiles.appendTestLog("DHTaskLooper  alarm.set run > ");
            // Fires once the device is awake, at or after 15 + 5 = 20 minutes from now. The random
            // request code keeps earlier pending alarms in place. lastAlarmTime moves only when
            // set succeeds, so after a failure the next call tries again.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                    currentTime + fifteenMinutesMillis + fiveMinutesMillis,
                    PendingIntent.getBroadcast(appContext, randomRequestCode, new Intent(ACTION_TASK_LOOPER_ALARM), 0));
            lastAlarmTime = currentTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!ACTION_TASK_LOOPER_ALARM.equals(action)) {
                return;
            }
            long currentTime = SystemClock.elapsedRealtime();
            synchronized (taskGroups) {
                for (int i = 0; i < taskGroups.size(); i++) {
                    TaskGroup group = taskGroups.valueAt(i);
                    if (group == null) {
                        continue;
                    }
                    long lastRunTime = group.getLastRunTime();
                    long intervalMillis = group.getIntervalMillis();
                    // Alarms arrive about every twenty minutes, so the fifteen-minute and
                    // one-minute groups run once per alarm. A four-hour group last run at 60
                    // minutes of uptime runs on the first alarm at or after 300 minutes.
                    if (currentTime > lastRunTime && currentTime - lastRunTime < intervalMillis) {
                        continue;
                    }
                    runAll(group.values());
                    group.setLastRunTime(currentTime);
                }
            }
            // Rearms for the next cycle; the triggering alarm was normally set at least twenty
            // minutes earlier, so the fifteen-minute throttle lets this call through.
            scheduleNextAlarm();
        }
    }



}
