package com.evriria.sdk.adapter;

import com.evriria.sdk.AdEvent;
import com.evriria.sdk.AdapterListener;
import com.evriria.sdk.TransactionInfo;
import com.evriria.sdk.callback.EventTracker;
import com.evriria.sdk.util.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Adapter whose loading process is checked against a timeout.
 * If the load times out, the partner's ad is destroyed.
 */
public abstract class TimedAdapter extends AdapterContext implements AdapterListener {

    /** Logging tag */
    static final String TAG = "com.evriria.sdk.a.a";

    /** Flags whether a timed ad has been shown */
    private boolean showAttempted;

    /** Flags whether a timed ad is ready to be shown */
    private boolean preloaded;

    /** Transaction info for a winning ad transaction */
    private TransactionInfo trans;

    /** Map over partner ads and their associated placements */
    private static Map<TimedAdapter, String> placements = Collections.synchronizedMap(new HashMap<TimedAdapter, String>());

    /**
     * Loads the ad content associated with this adapter as instructed by the client
     * */
    @Override
    public void load() {

        // associate this adapter with its placement
        register(placementId, this);

        // Transaction data is reported before the branching, so it is tracked on every load call,
        // including the preloaded path that returns early.
        if( trans != null ) {
            EventTracker.track(placementId, AdEvent.LOAD_TRANSACTION, trans.getData());
        }
        // if our instance has not preloaded or marked showAttempted
        if (!preloaded && !showAttempted) {
            if (ad != null) {
                ad.onLoadStarted();
            }
            showAttempted = false;
        } else {
            // A preloaded adapter only reports readiness and marks the show attempt; it returns
            // without starting a timer or calling loadAd.
            if (preloaded) {
                // we were previously preloaded
                if (ad != null) {
                    ad.onLoadStarted();
                }
                EventTracker.track(placementId, AdEvent.PRELOAD_READY);
                // flag the show attempt
                showAttempted = true;
                return;
            }
            // we are trying to show an already-shown ad
            if (showAttempted) {
                // Clearing the flag lets this call go on to a fresh timer and a new partner load.
                EventTracker.track(placementId, AdEvent.INTERNAL_SHOW_ATTEMPTED);
                showAttempted = false;
            }
        }

        // run a timer to see if we need to notify client of success or failure
        new LoadTimeout() {

            @Override
            protected boolean isAdLoaded() {
                return isLoaded();
            }

            @Override
            protected boolean isAdFailed() {
                return isDismissed();
            }

            @Override
            protected void onLoaded() {
                notifyShown();
            }

            @Override
            protected void onDismissed() {
                cleanup();
            }

            @Override
            protected void onTimeout() {
                Logger.info(TAG, "Partner's ad showing timed out after " + timeoutMillis + " millis");
                // cleanup also calls destroy, so on a timeout destroy runs twice; implementations
                // must accept a repeated call.
                cleanup();
                // we need to destroy the underlying partner ad if its loading times out
                destroy();
            }
        }.startTimer();

        // The timer is started before loadAd, so if loadAd throws, the exception is only logged
        // and the poller still ends the load as failed or timed out.
        try {
            // tell the partner to load an ad.
            loadAd();
        } catch (Exception e) {
            Logger.error(TAG, "Exception caught", e);
        }
    }

    /** Reports the loaded ad and its impression */
    final void notifyShown() {
        // Order is fixed: loaded, then impression, then transaction data, then the controller
        // callback.
        try {
            EventTracker.track(placementId, AdEvent.AD_LOADED);
            EventTracker.track(placementId, AdEvent.AD_IMPRESSION);
            if( trans != null ) {
                EventTracker.track(placementId, AdEvent.SHOW_TRANSACTION, trans.getData());
            }
            if (ad != null) {
                ad.onAdShown();
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception caught", e);
        }
    }

    /** Cleans up remaining resources when the ad was dismissed or timed out */
    final void cleanup() {
        try {

            if (ad != null) {
                // isShowing is read before destroy, while partner state still exists, to tell a
                // finished ad from one that failed.
                if (isShowing()) {
                    ad.onAdFinished();
                } else {
                    ad.onAdFailed();
                }
            }

            // mediation adapter should know how to destroy their reference to make way for another one
            destroy();

            // remove from timed adapters
            placements.remove(this);

        } catch (Exception e) {
            Logger.error(TAG, "Exception caught", e);
        }
    }

    /**
     * Only clicks and dismissals are acted on; every other event is logged and dropped.
     */
    @Override
    public void onEvent(AdEvent event, List<Object> extras) {
        try {
            // take specific actions based on event
            switch (event) {
                case AD_CLICKED:
                    EventTracker.track(placementId, AdEvent.AD_CLICKED);
                    break;
                case AD_DISMISSED:
                    // user closes / taps out of this ad
                    if( ad != null ) {
                        ad.onAdDismissed();
                    }
                    break;
                default:
                    Logger.info(TAG, "Our adapter currently does not handle event " + event.name() + ".  It will be ignored.");
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception caught", e);
        }
    }

    /**
     * Associates a partner adapter with a placement
     * @param placementId the placement of the adapter
     * @param adapter the concrete partner adapter
     */
    protected static void register(String placementId, TimedAdapter adapter) {
        // Keyed by adapter, so registering an adapter again replaces its placement, while several
        // adapters may share one placement.
        placements.put(adapter, placementId);
    }

    /**
     * Removes any partner ads associated with this placement
     * @param placementId binds one placement to one or more partner ads
     */
    public static void releaseForPlacement(String placementId) {
        // find the timed adapter associated
        Set<TimedAdapter> adapters = new HashSet<TimedAdapter>();
        // Matches are collected first and removed in a second pass, because removing from the
        // HashMap while iterating its keySet would throw ConcurrentModificationException.
        synchronized (placements) {
            for( TimedAdapter a : placements.keySet() ) {
                if( placements.get(a).equals(placementId) ) {
                    adapters.add(a);
                }
            }
        }
        // destroy the adapter and remove from map
        for(TimedAdapter a : adapters) {
            // Unlike cleanup, no controller callbacks are made here.
            a.destroy();
            placements.remove(a);
        }
    }

    /**
     * Requests partner ad be loaded
     */
    protected abstract void loadAd();

    /**
     * Whether a partner ad has been cached and is ready to go
     */
    protected abstract boolean isLoaded();

    /**
     * Whether a partner ad is no longer present
     */
    protected abstract boolean isDismissed();

    /**
     * Whether a partner ad currently showing
     */
    protected abstract boolean isShowing();

    /**
     * Tells the partner ad to cleanup any pending events, destroy instances, etc.
     * Allows the partner ad to do anything it needs to in order to make way for another potential ad
     */
    protected abstract void destroy();

    /**
     * Polls the ad state until it is loaded, failed or timed out
     *
     */
    abstract class LoadTimeout {
        private long startTime = 0;
        private Timer timer = null;

        protected void startTimer() {
            Logger.info(TAG, "Start loading banner with timeout: " + timeoutMillis);
            timer = new Timer();
            startTime = System.currentTimeMillis();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Loaded and failed are checked before the timeout, so an ad that loads on
                        // the tick where time runs out still counts as loaded.
                        boolean timeout = (System.currentTimeMillis() - startTime) > timeoutMillis;

                        // if loaded, notify the client
                        if (isAdLoaded()) {
                            stopTimer();
                            onLoaded();
                            return;
                        }

                        // if failed, notify the client
                        if (isAdFailed()) {
                            stopTimer();
                            onDismissed();
                            return;
                        }

                        // if timed out, notify the client
                        if (timeout) {
                            stopTimer();
                            onTimeout();
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception caught", e);
                    }
                }
            };
            // The first poll runs at once, then every 500 ms, so a timeout is seen up to one
            // period late; with timeoutMillis 3000 it fires on the tick near 3000 or 3500 ms.
            timer.scheduleAtFixedRate(timerTask, 0, 500);
        }

        /**
         * Notify timer it is time to stop
         */
        private void stopTimer() {
            if (timer != null) {
                // Cancelling from inside the running task is allowed: the current run finishes and
                // no later ticks run. Nulling the field makes a second stop a no-op.
                timer.cancel();
                timer = null;
            }
        }

        protected abstract boolean isAdLoaded();

        protected abstract boolean isAdFailed();

        /**
         * The hooks do nothing by default; each outcome calls exactly one of them, after the timer
         * is stopped.
         */
        protected void onLoaded() {
        }

        protected void onDismissed() {
        }

        protected void onTimeout() {
        }

    }
}
