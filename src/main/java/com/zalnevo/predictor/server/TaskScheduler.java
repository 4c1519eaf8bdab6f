/*
 * Runs named groups of Runnables on one background thread, each group on its own interval, and
 * keeps an alarm set. runDueTasks walks the groups in tasks and submits a group's runnables when
 * its interval has passed since its last run. It then records the run time and calls
 * scheduleAlarm. scheduleAlarm sets a one-shot broadcast alarm about 65 minutes ahead, at most
 * once per hour. All times are SystemClock.elapsedRealtime values in milliseconds.
 */
package com.zalnevo.predictor.server;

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

public class TaskScheduler {
    private static TaskScheduler instance;
    /**
     * Holds -1 until the first alarm is set, then the elapsedRealtime at which the last alarm was
     * set.
     */
    private long lastAlarmTime = -1;

    /**
     * Single-threaded, so submitted runnables run one at a time in submission order.
     */
    private static ExecutorService executor;
    private SparseArray<TaskGroup> tasks;

    /**
     * Maps a name to a Runnable. interval and lastRunTime are elapsedRealtime milliseconds that
     * decide when the whole group runs again.
     */
    class TaskGroup extends HashMap<String, Runnable> {
        private long interval;
        private long lastRunTime;

        public long getInterval() {
            return interval;
        }

        public void setLastRunTime(long now) {
            lastRunTime = now;
        }

        public long getLastRunTime() {
            return lastRunTime;
        }
    }

    private TaskScheduler() {
        tasks = new SparseArray<>();
        executor = Executors.newSingleThreadExecutor();
    }

    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    private void submitAll(Collection<Runnable> tasks) {
        for (Runnable t : tasks) {
            executor.submit(t);
        }
    }

    public void scheduleAlarm() {
        try {
            long now = SystemClock.elapsedRealtime();
            // Skips if an alarm was set less than an hour ago. now > lastAlarmTime guards against
            // a stored time later than the current one.
            if (lastAlarmTime > 0 
                    && now > lastAlarmTime 
                    && now - lastAlarmTime < 1000 * 60 * 60) {
                return;
            }

            Context context = PreApp.getAppContext();

            if (context != null) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    // 3,600,000 + 300,000 ms puts the alarm 65 minutes ahead, just after the
                    // one-hour throttle window ends.
                    long alarmTime = now + 1000 * 60 * 60 + 1000 * 60 * 5;
                    Intent intent = new Intent("com.zalnevo.predictor.TASK_LOOPER_ALARM_ACTION");
                    // A random request code makes each PendingIntent distinct, so a new alarm is
                    // added rather than replacing an earlier pending one.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                            context, 
                            new Random(System.currentTimeMillis()).nextInt(), 
                            intent, 
                            0);
                    
                    // ELAPSED_REALTIME does not wake a sleeping device. The broadcast is delivered
                    // once the device is next awake after alarmTime.
                    alarmManager.set(
                            AlarmManager.ELAPSED_REALTIME, 
                            alarmTime, 
                            pendingIntent);
                    // Recorded only after the alarm has been set, so a failure earlier lets the
                    // next call try again.
                    lastAlarmTime = now;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void runDueTasks() {
        long now = SystemClock.elapsedRealtime();
        
        // Locks the SparseArray so the groups are not changed during the walk.
        synchronized (tasks) {
            for (int i = 0; i < tasks.size(); i++) {
                TaskGroup group = tasks.valueAt(i);
                if (group != null) {
                    long last = group.getLastRunTime();
                    long interval = group.getInterval();
                    
                    // Example: interval 3,600,000, last 1,000,000, now 4,700,000 gives a gap of
                    // 3,700,000 ≥ interval, so the group runs. now <= last also runs it, covering
                    // a stored time that is not earlier than now.
                    if (now <= last || now - last >= interval) {
                        Collection<Runnable> values = group.values();
                        submitAll(values);

                        // Marks the time of submission, not completion, so a slow task does not
                        // delay its next due time.
                        group.setLastRunTime(now);
                    }
                }
            }
        }
        // Called after every pass. scheduleAlarm's own one-hour check stops this from setting
        // extra alarms.
        scheduleAlarm();
    }
}
