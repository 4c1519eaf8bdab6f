/*
 * Base for fullscreen adapters. Subclasses cache an ad, report cache and show progress as nullable
 * Booleans and show it. tryAcquire provides a lock flag that callers can claim and release.
 */
package com.evriria.sdk.adapter;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class FullscreenAdapter {
    private AtomicBoolean lock = new AtomicBoolean();

    // sets the lock to the given state if it currently holds the opposite one
    public boolean tryAcquire(boolean locked) {
        // tryAcquire(true) succeeds only while the lock is free, and tryAcquire(false) only while
        // it is held. For example, two tryAcquire(true) calls in a row return true, then false.
        return lock.compareAndSet(!locked, locked);
    }

    public abstract void cache(final Activity activity, final JSONObject layout, final boolean rewarded, final boolean isAutoPlay);

    public abstract Boolean getCacheStatus(boolean rewarded);

    public abstract Boolean getShowStatus(boolean rewarded);

    public abstract void show(final Activity activity, final boolean rewarded, final ShowListener listener);

    public abstract boolean isAvailable(boolean rewarded);

    public abstract void reset(final Activity activity);

    public abstract boolean isBanner();

    public abstract boolean isFullscreen();

    /**
     * No-op by default; subclasses may override it.
     */
    public void onResume() {
        return;
    }
}
