/*
 * Keeps one shared GaTracker that scheduleDelayedStart creates and starts on a Timer thread after
 * 30000 ms, and that stopTracker releases. Both methods lock on the class, so a start and a stop
 * cannot interleave. Every Throwable is swallowed, so a failure leaves the tracker unset without
 * any report.
 */
package com.zalnevo.predictor.analytics;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class AnalyticsScheduler {
  private static GaTracker tracker;

  public static void scheduleDelayedStart(final Context context) {
    final Timer timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override public void run() {
        startTracker(context);
        // Cancelling after the single run ends the Timer's background thread.
        timer.cancel();
      }
    }, 30000);
  }

  public static synchronized void stopTracker() {
    try {
      if (tracker != null) {
        tracker.release();
        tracker = null;
      }
    } catch (Throwable ignore) {

    }
  }

  public static synchronized void startTracker(Context context) {
    try {
      if (tracker == null) {
        tracker = new GaTracker(context);
        tracker.initTracker();
      }
      // Called on every start, but GaTracker sends the install page view only while the saved flag
      // in ReferrerStore is unset.
      tracker.sendInstallScreen();
    } catch (Throwable ignore) {

    }
  }

}
