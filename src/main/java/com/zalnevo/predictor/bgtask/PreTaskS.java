/*
 * A started service that moves each start request onto a lowest-priority background thread.
 * onCreate starts a HandlerThread, and onStart posts the intent and its startId as a message.
 * MessageHandler runs the setup for the DH_THREAD_START action and then stops for that startId.
 * The setup schedules BgTaskController's tasks on TaskLooper and then calls
 * SubscriptionManager.setEnabled with false. onDestroy quits the looper, which ends the thread.
 */
package com.zalnevo.predictor.bgtask;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.zalnevo.predictor.svip.subscription.SubscriptionManager;

public class PreTaskS extends Service
{

    private static final String TAG = "PreTaskS";
    private static final Object lock = new Object();

    private MessageHandler handler = null;
    private Looper looper = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Start and stop share one static lock so they never interleave; any throwable from
     * startService is dropped.
     */
    public static void startServiceSafely(Context context, Intent intent) {
        synchronized (lock) {
            try {
                context.startService(intent);
            } catch (Throwable t) {
            }
        }
    }

    public static void stopServiceSafely(Service service, int startId) {
        synchronized (lock) {
            // stopSelfResult stops the service only when startId is the latest start it has
            // received, so finishing an earlier request cannot end a later one still queued.
            service.stopSelfResult(startId);
        }
    }

    @Override
    public void onDestroy() {
        if (looper != null) {
            looper.quit();
        }
    }

    @Override
    public void onCreate() {
        HandlerThread thread = new HandlerThread(TAG, android.os.Process.THREAD_PRIORITY_LOWEST);
        thread.start();

        looper = thread.getLooper();
        handler = new MessageHandler(looper);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The intent can be null when the system restarts the service, and then the only thing
        // to do is stop for that startId.
        if (intent == null) {
            stopServiceSafely(this, startId);
            return;
        }
        Message message = handler.obtainMessage();
        message.arg1 = startId;
        message.obj = intent;
        handler.sendMessage(message);
    }


    private void runPreTasks() {
        try {
            // Scheduling runs first; if it throws, the setEnabled call is skipped and the
            // exception is only printed.
            runStatisticTasks();
            SubscriptionManager.getInstance().setEnabled(this, false);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void runStatisticTasks() {
        new BgTaskController().scheduleTasks();
    }

    private final class MessageHandler extends Handler
    {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            int startId = message.arg1;
            Intent intent = (Intent) message.obj;
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals("com.ghost.sibyl.DH_THREAD_START_ACTION")) {
                        PreTaskS.this.runPreTasks();
                    }
                }
            }
            // Stops after every message, whether or not the action matched, so each start is
            // balanced by one stop.
            PreTaskS.this.stopServiceSafely(PreTaskS.this, startId);
        }
    }
}
