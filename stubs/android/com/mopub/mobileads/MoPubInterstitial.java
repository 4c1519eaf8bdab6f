/*
 * Stand-in for MoPub's interstitial (com.mopub:mopub-sdk-interstitial). The ad SDK stand-in never
 * serves one; the app only tells it apart from a banner.
 */
package com.mopub.mobileads;

public class MoPubInterstitial {
}
