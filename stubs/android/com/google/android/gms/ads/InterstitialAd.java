/*
 * Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads up to 19.x, which no registry
 * here serves). There is no ad network behind it: loading succeeds at once, and showing reports
 * the ad opened and closed without displaying anything.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean loading;
    private int showCount;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Loads the ad; with no network to ask, it is loaded at once. */
    public void loadAd() {
        loading = true;
        loaded = true;
        loading = false;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Shows the ad once: it is opened and, as nothing is displayed, closed again. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        showCount++;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdOpened();
                    adListener.onAdClosed();
                }
            }
        });
    }

    /** How many times this ad was shown. */
    public int getShowCount() {
        return showCount;
    }
}
