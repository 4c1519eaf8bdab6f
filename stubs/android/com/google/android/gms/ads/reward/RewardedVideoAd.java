/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd (play-services-ads up to 19.x, which no registry
 * here serves).
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

public interface RewardedVideoAd {

    boolean isLoaded();

    void show();

    void destroy(Context context);
}
