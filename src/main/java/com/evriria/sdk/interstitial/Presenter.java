package com.evriria.sdk.interstitial;

/**
 * Drives the content of an interstitial for the activity that shows it. A web presenter builds
 * the layout and follows the activity's lifecycle; a video view loads, pauses and resumes its
 * playback. Each presenter overrides the steps it has; the others do nothing.
 */
public interface Presenter
{
    default void buildLayout () {}

    default void setCloseListener () {}

    default void onResume () {}

    default void onPause () {}

    default void onStop () {}

    default void onDestroy () {}

    default void loadVideo () {}

    default void pausePlayback () {}

    default void resumePlayback () {}

    default void destroy () {}

    default void onAdShown () {}

    default void onAdHidden () {}
}
