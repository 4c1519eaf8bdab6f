package com.evriria.sdk.adapter;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Chartboost adapter for interstitial and rewarded video ads.
 */
public class ChartboostAdapter extends FullscreenAdapter  {

    private static final String TAG = "h";

    private static final Map<String, ChartboostAdapter> instances = new HashMap<String, ChartboostAdapter>();
    private static String cachedPlacement = null;
    private static String shownPlacement = null;
    private static boolean started = false;

    private String placement;

    private Boolean interstitialCached;
    private Boolean rewardedCached;
    private Boolean interstitialShown;
    private Boolean rewardedShown;

    private boolean pendingShow;

    private ShowListener listener;

    @Override
    public void cache(Activity activity, JSONObject data, boolean rewarded, boolean isAutoPlay) {
        // The status is reset to null before the request, so null reads as pending until a result
        // is recorded.
        if (rewarded) {
            rewardedCached = null;
            Chartboost.cacheRewardedVideo(placement);
        } else {
            interstitialCached = null;
            Chartboost.cacheInterstitial(placement);
        }
    }

    @Override
    public Boolean getCacheStatus(boolean rewarded) {
        // Until the SDK is started, null is returned whatever the stored flags hold.
        if (!started) {
            return null;
        }
        return rewarded ? rewardedCached : interstitialCached;
    }

    @Override
    public void show(final Activity activity, boolean rewarded, final ShowListener listener) {
        this.listener = listener;
        // Clears pendingShow on the instance registered under this placement, which may be a
        // different instance than this one.
        clearPending(placement);
        if (rewarded) showRewardedVideo();
        else showInterstitial();
    }

    private void showInterstitial() {
        interstitialShown = null;
        pendingShow = false;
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
        return rewarded ? Chartboost.hasRewardedVideo(placement) : Chartboost.hasInterstitial(placement);
    }

    @Override
    public void reset(final Activity activity) {
        // Releases the lock if it is held; the result is ignored, so resetting an unlocked adapter
        // changes nothing.
        tryAcquire(false);
    }

    private static void clearPending(String placement) {
        ChartboostAdapter adapter = instances.get(placement);
        // When no instance is registered for the placement, nothing happens.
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
