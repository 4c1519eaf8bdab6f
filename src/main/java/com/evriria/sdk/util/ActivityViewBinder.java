package com.evriria.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps, for viewability tracking, the view that shows each ad: a web view bound with bind(), or
 * a video registered with register() whose tracking runs between startTracking() and
 * stopTracking(). refresh() logs whether the ad's view is on screen.
 */
public class ActivityViewBinder {
    private static final String logTag = ActivityViewBinder.class.getName();

    private static final Map<String, View> views = new HashMap<String, View>();
    private static final Set<String> tracked = new HashSet<String>();

    public static synchronized void bind(String id, Activity activity, View view) {
        views.put(id, view);
    }

    public static synchronized void register(String id, Activity activity, VideoView videoView, MediaPlayer mediaPlayer, boolean isVideo) {
        views.put(id, videoView);
    }

    public static synchronized void refresh(String id) {
        View view = views.get(id);
        if (view != null) {
            boolean onScreen = view.isShown() && view.getGlobalVisibleRect(new Rect());
            Logger.debug(logTag, "Ad " + id + (onScreen ? " is" : " is not") + " on screen");
        }
    }

    public static synchronized void startTracking(String id) {
        tracked.add(id);
        Logger.debug(logTag, "Tracking ad " + id);
    }

    public static synchronized void stopTracking(String id) {
        tracked.remove(id);
        Logger.debug(logTag, "Stopped tracking ad " + id);
    }

    public static synchronized void unbind(String id) {
        tracked.remove(id);
        views.remove(id);
    }
}
