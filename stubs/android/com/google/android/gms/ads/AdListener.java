/*
 * Stand-in for Google Mobile Ads' AdListener (play-services-ads up to 19.x, which no registry
 * here serves): the events of one interstitial.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
