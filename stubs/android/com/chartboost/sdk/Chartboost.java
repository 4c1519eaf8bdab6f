/*
 * Stand-in for the Chartboost Android SDK (com.chartboost.sdk.Chartboost; the library is not
 * served here), with the calls the bundled ad SDK's ChartboostAdapter makes. There is no ad
 * network behind it: after startWithAppId, caching a location keeps "an ad" for it, which a show
 * uses up. Like the SDK it reports to its delegate on the main thread: cached, failed to load
 * (not started, or shown with nothing cached) and displayed. It never reports a reward.
 */
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {

    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static ChartboostDelegate delegate;
    private static boolean started;

    private Chartboost() {
    }

    public static synchronized void startWithAppId(Context context, String appId, String appSignature) {
        started = true;
    }

    public static synchronized void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static synchronized void cacheInterstitial(final String location) {
        if (!started) {
            report(d -> d.didFailToLoadInterstitial(location, CBError.CBImpressionError.SESSION_NOT_STARTED));
            return;
        }
        interstitials.add(location);
        report(d -> d.didCacheInterstitial(location));
    }

    public static synchronized boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static synchronized void showInterstitial(final String location) {
        if (interstitials.remove(location)) {
            report(d -> d.didDisplayInterstitial(location));
        } else {
            report(d -> d.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND));
        }
    }

    public static synchronized void cacheRewardedVideo(final String location) {
        if (!started) {
            report(d -> d.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.SESSION_NOT_STARTED));
            return;
        }
        rewardedVideos.add(location);
        report(d -> d.didCacheRewardedVideo(location));
    }

    public static synchronized boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static synchronized void showRewardedVideo(final String location) {
        if (rewardedVideos.remove(location)) {
            report(d -> d.didDisplayRewardedVideo(location));
        } else {
            report(d -> d.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND));
        }
    }

    private interface Callback {
        void call(ChartboostDelegate delegate);
    }

    private static void report(final Callback callback) {
        final ChartboostDelegate target = delegate;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.call(target));
        }
    }
}
