package com.evriria.sdk.actions;

import com.evriria.sdk.network.UrlFetchTask;
import com.evriria.sdk.vast.Tracking;
import com.evriria.sdk.vast.TrackingEvents;
import com.evriria.sdk.utils.EventRecorder;
import com.evriria.sdk.util.Logger;
import com.evriria.sdk.utils.TrackingParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Convenience class for firing off VAST tracking events
 *
 */
public class EventFirer {

    private List<String> urls;

    /**
     * Basic constructor for firing off a list of URLs
     * @param urls URLs to fire
     */
    public EventFirer(List<String> urls) {
        this.urls = urls;
    }

    /**
     * Convenience constructor for firing off a single VAST Tracking URL
     * @param tracking tracking element holding the URL
     */
    public EventFirer(Tracking tracking) {
        this.urls = new ArrayList<String>();
        urls.add(tracking.getUrl());
    }

    /**
     * Convenience constructor for firing off the URLs contained in TrackingEvents
     * @param eventContainer tracking elements holding the URLs
     */
    public EventFirer(TrackingEvents eventContainer) {
        this.urls = new ArrayList<String>();
        for (Tracking tracker : eventContainer) {
            urls.add(tracker.getUrl());
        }
    }

    /**
     * Convenience constructor just in case a single url isn't wrapped in a Tracking object or a TrackingEvents object
     * @param url URL to fire
     */
    public EventFirer(String url) {
        this.urls = new ArrayList<String>();
        urls.add(url);
    }

    /**
     * Fires off each URL in the list. URLs carrying an "ev=" query parameter get the tracking
     * parameters appended and their query parameters recorded first.
     */
    public void fire() {
        // A null list fires nothing.
        if (urls != null) {
            for (String url : urls) {
                Logger.debug(getClass().getSimpleName(), "Firing event "+url);
                try {
                    // Only URLs with both "ev=" and a query part get the tracking suffix and are
                    // recorded; all others are fired unchanged.
                    if(url.contains("ev=") && url.contains("?")){
                        // The suffix is appended before parsing, so its pairs are recorded with
                        // the rest.
                        url += TrackingParams.querySuffix;

                        Map<String, String> params = new HashMap<String, String>();
                        String[] pairs = url.substring(url.indexOf("?")+1).split("&");

                        for (String pairStr : pairs) {
                            // Pairs without exactly one '=' (e.g. "flag" or "a=b=c") are dropped,
                            // and a repeated key keeps its last value.
                            String[] kv = pairStr.split("=");
                            if (kv.length == 2)
                                params.put(kv[0], kv[1]);
                        }
                        EventRecorder.record(params);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                // Each URL is fired in its own task with no callback.
                new UrlFetchTask(url, null).execute();
            }
        }
    }
}
