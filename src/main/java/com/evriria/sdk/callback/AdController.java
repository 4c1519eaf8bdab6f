package com.evriria.sdk.callback;

import java.util.Properties;

/**
 * Receives what happens to one shown ad. The views and adapters report to it in their own words
 * (onImpression, onAdShown, onAdFailed, ...); each of those stands for one of the abstract
 * callbacks and is passed on to it.
 */
public abstract class AdController {

    /**
     * Receives the listener of the ad's view, to be told when the ad's screen pauses and resumes.
     */
    public abstract void onLifecycleEvent(LifecycleListener listener);

    public abstract void onLoaded();

    public abstract void onShown();

    public abstract void onClicked();

    public abstract void onDismissed();

    /** The ad asked to be closed. */
    public abstract void onCloseRequested();

    public abstract void onFailed();

    public abstract void onExpanded();

    public abstract void onCompleted();

    public abstract void onTrack(Properties options, String trackerUrl);

    public abstract void onDestroyed();

    public void setLifecycleListener(LifecycleListener listener) {
        onLifecycleEvent(listener);
    }

    /** A partner adapter started loading; nothing to pass on. */
    public void onLoadStarted() {
    }

    public void onAdLoaded() {
        onLoaded();
    }

    /** The ad's content was seen on screen. */
    public void onImpression() {
        onShown();
    }

    public void onAdShown() {
        onShown();
    }

    /** A partner ad that was showing is gone. */
    public void onAdFinished() {
        onCompleted();
    }

    public void onAdDismissed() {
        onDismissed();
    }

    public void onFailure() {
        onFailed();
    }

    public void onAdFailed() {
        onFailed();
    }
}
