package com.evriria.sdk.util;

/**
 * Thread that waits the given time and then runs its task. An interrupt while waiting ends the
 * thread without running the task.
 */
public class TimeoutThread extends Thread {

    private final Runnable task;
    private final long delayMillis;

    public TimeoutThread(Runnable task, long delayMillis) {
        this.task = task;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            return;
        }
        task.run();
    }
}
