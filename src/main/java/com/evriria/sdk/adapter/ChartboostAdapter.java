/*
 * Wraps the static Chartboost SDK as a fullscreen adapter for interstitial and rewarded video ads.
 * cache starts the SDK once per process with the shared delegate, registers the adapter under its
 * location and requests an ad. The delegate then writes each result into the adapter registered
 * for that location, and getCacheStatus and getShowStatus read those flags. Each status flag has
 * three states: null while a request is pending, true on success and false on failure.
 */
package com.evriria.sdk.adapter;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Chartboost adapter for interstitial and rewarded video ads.
 */
public class ChartboostAdapter extends FullscreenAdapter  {

    private static final String TAG = "h";

    /**
     * Keyed by location. A later cache call for the same location replaces the earlier adapter, so
     * the earlier one stops receiving delegate updates.
     */
    private static final Map<String, ChartboostAdapter> instances = new HashMap<String, ChartboostAdapter>();
    private static String cachedPlacement = null;
    private static String shownPlacement = null;
    /**
     * Guards the one-time setDelegate and startWithAppId calls. Once set it stays true for the
     * rest of the process.
     */
    private static boolean started = false;

    private String placement;

    /**
     * Each flag is null until the matching cache or show has a result.
     */
    private Boolean interstitialCached;
    private Boolean rewardedCached;
    private Boolean interstitialShown;
    private Boolean rewardedShown;

    private boolean pendingShow;

    private ShowListener listener;

    /**
     * Chartboost reports to one delegate; each result goes to the adapter of its location, where
     * getCacheStatus and getShowStatus read it.
     */
    private static final ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didCacheInterstitial(String location) {
            ChartboostAdapter adapter = instances.get(location);
            if (adapter != null) adapter.interstitialCached = true;
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            ChartboostAdapter adapter = instances.get(location);
            if (adapter != null) adapter.interstitialCached = false;
        }

        @Override
        public void didDisplayInterstitial(String location) {
            ChartboostAdapter adapter = instances.get(location);
            if (adapter != null) adapter.interstitialShown = true;
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            ChartboostAdapter adapter = instances.get(location);
            if (adapter != null) adapter.rewardedCached = true;
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            ChartboostAdapter adapter = instances.get(location);
            if (adapter != null) adapter.rewardedCached = false;
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            ChartboostAdapter adapter = instances.get(location);
            if (adapter != null) adapter.rewardedShown = true;
        }
    };

    @Override
    public void cache(Activity activity, JSONObject data, boolean rewarded, boolean isAutoPlay) {
        // The partner data names the Chartboost app and the location ("Default" when none).
        placement = data.optString("location", "Default");
        // Registration comes before the cache request, so the delegate callback for this location
        // can find this adapter.
        instances.put(placement, this);
        // The SDK must be started before any cacheInterstitial or cacheRewardedVideo call.
        if (!started) {
            Chartboost.setDelegate(delegate);
            Chartboost.startWithAppId(activity, data.optString("appId"), data.optString("appSignature"));
            started = true;
        }
        if (rewarded) {
            // Clearing to null keeps an earlier result from being read as the outcome of this
            // request.
            rewardedCached = null;
            Chartboost.cacheRewardedVideo(placement);
        } else {
            interstitialCached = null;
            Chartboost.cacheInterstitial(placement);
        }
    }

    @Override
    public Boolean getCacheStatus(boolean rewarded) {
        // Returns null when no adapter has called cache yet in this process.
        if (!started) {
            return null;
        }
        return rewarded ? rewardedCached : interstitialCached;
    }

    @Override
    public void show(final Activity activity, boolean rewarded, final ShowListener listener) {
        this.listener = listener;
        // The placement is set only in cache, so cache must run before show.
        clearPending(placement);
        if (rewarded) showRewardedVideo();
        else showInterstitial();
    }

    private void showInterstitial() {
        interstitialShown = null;
        pendingShow = false;
        // With no cached ad the status turns false at once. Otherwise it stays null until
        // didDisplayInterstitial sets it to true.
        if (Chartboost.hasInterstitial(placement)) {
            Chartboost.showInterstitial(placement);
        } else {
            interstitialShown = false;
        }
    }

    private void showRewardedVideo() {
        rewardedShown = null;
        if (Chartboost.hasRewardedVideo(placement)) {
            Chartboost.showRewardedVideo(placement);
        } else {
            rewardedShown = false;
        }
    }

    @Override
    public Boolean getShowStatus(boolean rewarded) {
        return rewarded ? rewardedShown : interstitialShown;
    }

    @Override
    public boolean isAvailable(boolean rewarded) {
        // Asks the SDK directly instead of reading the cached flags.
        return rewarded ? Chartboost.hasRewardedVideo(placement) : Chartboost.hasInterstitial(placement);
    }

    @Override
    public void reset(final Activity activity) {
        // Releases the lock: tryAcquire(false) moves it from held to free, and does nothing if it
        // is already free.
        tryAcquire(false);
    }

    private static void clearPending(String placement) {
        ChartboostAdapter adapter = instances.get(placement);
        if (adapter != null) adapter.pendingShow = false;
    }

    @Override
    public boolean isBanner() {
        return false;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }
}
