/*
 * An AdController for tests in which each callback appends its own fixed name to calls, so a test
 * can check which callbacks arrived and in what order. Arguments such as the listener, options or
 * tracker URL are ignored.
 */
package com.evriria.sdk;

import com.evriria.sdk.callback.AdController;
import com.evriria.sdk.callback.LifecycleListener;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/** An AdController for tests: records the name of each callback it gets. */
public class RecordingController extends AdController {

    /**
     * CopyOnWriteArrayList lets callbacks add entries from other threads while a test reads or
     * iterates the list, without ConcurrentModificationException.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    public void onLifecycleEvent(LifecycleListener listener) {
        calls.add("lifecycle");
    }

    public void onLoaded() {
        calls.add("loaded");
    }

    public void onShown() {
        calls.add("shown");
    }

    public void onClicked() {
        calls.add("clicked");
    }

    public void onDismissed() {
        calls.add("dismissed");
    }

    public void onCloseRequested() {
        calls.add("closeRequested");
    }

    public void onFailed() {
        calls.add("failed");
    }

    public void onExpanded() {
        calls.add("expanded");
    }

    public void onCompleted() {
        calls.add("completed");
    }

    public void onTrack(Properties options, String trackerUrl) {
        calls.add("track");
    }

    public void onDestroyed() {
        calls.add("destroyed");
    }
}
