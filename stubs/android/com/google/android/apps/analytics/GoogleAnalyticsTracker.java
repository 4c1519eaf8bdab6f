/*
 * Stand-in for the Google Analytics v1 Android tracker (libGoogleAnalytics), which no registry
 * serves. It keeps the page views of the current session in memory instead of dispatching them.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

    private static GoogleAnalyticsTracker instance;

    private String accountId;
    private final List<String> pageViews = new ArrayList<>();

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }

    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
        this.accountId = accountId;
    }

    public void trackPageView(String page) {
        if (accountId == null) {
            throw new IllegalStateException("no session");
        }
        pageViews.add(accountId + page);
    }

    public void stopSession() {
        accountId = null;
    }

    /** Page views tracked so far, each as account id followed by the page. */
    public List<String> getPageViews() {
        return new ArrayList<>(pageViews);
    }
}
