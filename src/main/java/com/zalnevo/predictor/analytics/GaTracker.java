/*
 * Wraps GoogleAnalyticsTracker to send one "/PredictorInstall" page view per install. The
 * constructor reads the tracking id from a raw resource, initTracker opens a session, and
 * sendInstallScreen marks the send in ReferrerStore so it is not repeated. sendInstallScreen does
 * nothing until initTracker has run, and release stops the session and clears the reference.
 */
package com.zalnevo.predictor.analytics;

import android.content.Context;

import com.ghost.sibyl.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.InputStream;

public class GaTracker {
  private GoogleAnalyticsTracker tracker;
  /**
   * Kept as the id when the resource cannot be read or is empty.
   */
  private String trackingId = "UA-XXXXXXXXX-X";
  private Context appContext;

  public GaTracker(Context context) {
    this.appContext = context.getApplicationContext();
    loadTrackingId();
  }

  private void loadTrackingId() {
    InputStream is = null;
    try {
      is = appContext.getResources().openRawResource(R.raw.b);
      byte[] buffer = new byte[64];
      int length;
      // Makes one read of up to 64 bytes in the default charset, so longer content is cut off and
      // surrounding whitespace is trimmed.
      if ((length = is.read(buffer)) > 0) {
        trackingId = new String(buffer, 0, length).trim();
      }
    } catch (Throwable ignore) {

    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Throwable ignore) {

        }
      }
    }
  }

  public void initTracker() {
    if (tracker == null) {
      tracker = GoogleAnalyticsTracker.getInstance();
      tracker.startNewSession(trackingId, 600, appContext);
    }
  }

  public void sendInstallScreen() {
    if (tracker == null) return;
    // The flag is set only after the page view is sent, so a failed send leaves it unset for the
    // next start.
    if (!ReferrerStore.isReferrerSaved(appContext)) {
      tracker.trackPageView("/PredictorInstall");
      ReferrerStore.markReferrerSaved(appContext);
    }
  }

  public void release() {
    if (tracker != null) {
      tracker.stopSession();
      tracker = null;
    }
  }

}
