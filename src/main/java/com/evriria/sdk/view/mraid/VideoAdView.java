/*
 * Shows a full-screen video ad and then its HTML end card. After construction, loadVideo builds a
 * VideoView with a countdown overlay, and resumePlayback starts playback along with a Timer. Every
 * 200 ms the Timer reads position and duration under lock, updates the countdown, adds the close
 * button once the skip offset is reached and fires the start event. pausePlayback records the
 * position and stops the timer. On completion the views are cleared, the activity switches to
 * landscape and a WebView with the end card and close button takes their place; failures and
 * destroy go through release, which stops the timer and clears the shared fields.
 */
package com.evriria.sdk.view.mraid;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.evriria.sdk.AdEvent;
import com.evriria.sdk.TransactionInfo;
import com.evriria.sdk.actions.BrowserLauncher;
import com.evriria.sdk.actions.EventFirer;
import com.evriria.sdk.callback.AdController;
import com.evriria.sdk.callback.EventTracker;
import com.evriria.sdk.interstitial.InterstitialView;
import com.evriria.sdk.model.ad.AdData;
import com.evriria.sdk.util.ActivityViewBinder;
import com.evriria.sdk.util.Offset;
import com.evriria.sdk.view.AdCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoAdView extends RelativeLayout implements InterstitialView {
    private VideoView videoView;
    private WebView webView;
    private CountdownView progressView;
    private CloseButton closeButton;

    private Timer progressTimer;
    private AdCallback adCallback;
    private AdController adEventListener;
    private String adId;
    private AdData adData;
    private Activity activity;

    /**
     * Set on completion so resumePlayback no longer restarts the video under the end card.
     */
    private boolean videoCompleted = false;
    /**
     * Captured by pausePlayback; resumePlayback seeks to it when it is positive.
     */
    private int savedPosition = 0;
    /**
     * Keeps the loaded and impression events to a single firing even if the player is prepared
     * again.
     */
    private boolean loaded = false;
    /**
     * Quarter marks not yet passed; each is removed the first time a tick lands in its quarter, so
     * none is handled twice.
     */
    private List<Integer> reachedMilestones = new ArrayList<>(Arrays.asList(0, 25, 50, 75));
    /**
     * Guards videoView between the timer thread and the pause, resume and release calls.
     */
    private Object lock = new Object();


    public VideoAdView(Activity activity, AdData adData, AdController adEventListener, AdCallback adCallback, final String adId) {
        super(activity);

        this.activity = activity;
        this.adEventListener = adEventListener;
        this.adId = adId;
        this.adData = adData;
        this.adCallback = adCallback;

        String videoUrl = adData.getVideoUrl();
        String endCardHtml = adData.getEndCardHtml();

        // Both the video and the end card are required; without either, the listeners are told of
        // the failure at once and the view gets no close button or layout.
        if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(endCardHtml)) {
            showFallback();
            return;
        }

        closeButton = new CloseButton(activity);
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityViewBinder.stopTracking(adId);
                EventTracker.fireEvent(adId, AdEvent.AD_COMPLETED);
                // The click runs on the main thread, so this blocks it for half a second between
                // the completed and dismissed events.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                EventTracker.fireEvent(adId, AdEvent.AD_DISMISSED);
                VideoAdView.this.adCallback.onDismiss();
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
                Gravity.CENTER);
        setLayoutParams(params);
        setBackgroundColor(Color.BLACK);
    }

    private void initVideo() {
        videoView = new VideoView(activity);
        videoView.setLayoutParams(
                new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
                        Gravity.CENTER));

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener and show the end card.
                showFallback();
                return true;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Registers and starts tracking on every prepare, while the events below fire only
                // on the first.
                ActivityViewBinder.register(adId, activity, videoView, mp, true);
                ActivityViewBinder.startTracking(adId);
                if (!loaded) {
                    loaded = true;
                    adEventListener.onAdLoaded();
                    EventTracker.fireEvent(adId, AdEvent.AD_LOADED);
                    EventTracker.fireEvent(adId, AdEvent.AD_IMPRESSION);
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The timer is stopped first so no tick adds views or counts milestones while the
                // video views are being replaced.
                stopProgressTimer();
                videoCompleted = true;
                ActivityViewBinder.stopTracking(adId);
                EventTracker.fireEvent(adId, AdEvent.VIDEO_COMPLETED);
                TransactionInfo vci = adData.getTransactionInfo();
                if (vci != null && vci.isEnabled()) {
                    String url = vci.getRewardUrl();
                    if (!TextUtils.isEmpty(url)) {
                        new EventFirer(url).fire();
                    }
                    EventTracker.fireEvent(adId, AdEvent.VC_REWARDED, vci);
                }
                // Also detaches the close button if it was shown during the video, so initWebView
                // can add it again once it has no parent.
                removeAllViews();
                // the end card is shown in landscape
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                initWebView();
            }
        });

        videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift counts as a click; returning true for every event keeps all
                // touches on the video from reaching views beneath it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    String clickUrl = adData.getClickThroughUrl();
                    if (!TextUtils.isEmpty(clickUrl)) {
                        EventTracker.fireEvent(adId, AdEvent.INTERNAL_END_CARD_VIDEO_CLICKED);
                        EventTracker.fireEvent(adId, AdEvent.AD_CLICKED);
                        BrowserLauncher browserLauncher = new BrowserLauncher(activity, clickUrl);
                        browserLauncher.launch();
                    }
                }
                return true;
            }
        });

        videoView.setVideoURI(Uri.parse(adData.getVideoUrl()));

        progressView = new CountdownView(activity);
        FrameLayout videoLayout = new FrameLayout(activity);
        videoLayout.setLayoutParams(
                new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
                        Gravity.CENTER));
        videoLayout.addView(videoView);
        // The countdown is added after the video so it draws on top.
        addView(videoLayout);
        addView(progressView);
    }

    private void initWebView() {
        webView = new WebView(activity);
        webView.setLayoutParams(
                new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
                        Gravity.CENTER));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.BLACK);
        webView.setWebChromeClient(new WebChromeClient());
        // Lets the end card's script call endCardClicked through this name.
        webView.addJavascriptInterface(this, "EvriRiaJsHandler");
        webView.loadData(adData.getEndCardHtml(), "text/html", "UTF-8");
        addView(webView);
        // Added after the WebView so the button sits above the end card.
        addView(closeButton);
    }

    private boolean isOffsetReached(int currentPosition, int maxDuration) {
        String offsetValue = adData.getSkipOffset();
        if (TextUtils.isEmpty(offsetValue)) {
            return false;
        }
        // A percentage such as "10%" or "12.5%": at 3000 ms of 20000 the video is at 15%, so a 10%
        // offset counts as reached.
        if (offsetValue.matches("^\\d{1,3}(\\.\\d+)?%$")) {
            float currentPercentage = currentPosition * 100f / maxDuration;
            float offsetPercentage = Float.parseFloat(offsetValue.replaceAll("%", ""));
            return currentPercentage >= offsetPercentage ? true : false;
        } else if (offsetValue
                .matches("^((2[0-3]|[0-1]\\d):)?[0-5]\\d:[0-5]\\d(\\.\\d+)?$")) {
            // A clock time such as "00:05" or "01:00:05.5", compared in milliseconds against the
            // playback position.
            int offsetMillis = new Offset(offsetValue).toMillis();
            return currentPosition >= offsetMillis ? true : false;
        }
        // Any other format never reaches the offset, so the close button does not appear during
        // the video.
        return false;
    }

    private void showFallback() {
        // Reached from the constructor before any views exist and from the player's error
        // listener; release then clears the listener, callback and views.
        adEventListener.onAdFailed();
        adCallback.onFailure();
        release();
    }

    @JavascriptInterface
    public void endCardClicked() {
        EventTracker.fireEvent(adId, AdEvent.AD_CLICKED);
    }

    private void startProgressTimer() {
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                int currentPosition;
                int max;
                synchronized (lock) {
                    // The fields are used under the lock, which release takes to clear videoView
                    // before the others; the milestones are counted without it.
                    if (videoView == null || !videoView.isPlaying()) return;
                    
                    currentPosition = videoView.getCurrentPosition();
                    max = videoView.getDuration();

                    progressView.updateCountdown(currentPosition, max);
                    // The parent check keeps later ticks from re-adding the button once it is
                    // attached; it is made again when the add runs, since several ticks may post
                    // one before the first runs, and a released view adds none.
                    if (isOffsetReached(currentPosition, max) && closeButton.getParent() == null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (closeButton != null && closeButton.getParent() == null) addView(closeButton);
                            }
                        });
                    }
                }

                // Computed outside the lock from the copied values; a zero duration gives NaN or
                // infinity, which matches no branch below.
                float currentPercentage = 100f * currentPosition / max;
                // Handles at most one milestone per tick: 0 fires VIDEO_START while the video is
                // between 0 and 25%, and 25, 50 and 75 are only removed. For example, 7600 ms of
                // 30000 is 25.3% and removes 25.
                synchronized (reachedMilestones) {
                    if (currentPercentage > 0f && currentPercentage < 25f && reachedMilestones.contains(0)) {
                        reachedMilestones.remove(new Integer(0));
                        EventTracker.fireEvent(adId, AdEvent.VIDEO_START);
                    } else if (currentPercentage >= 25f && currentPercentage < 50f && reachedMilestones.contains(25)) {
                        reachedMilestones.remove(new Integer(25));
                    } else if (currentPercentage >= 50f && currentPercentage < 75f && reachedMilestones.contains(50)) {
                        reachedMilestones.remove(new Integer(50));
                    } else if (currentPercentage >= 75f && currentPercentage < 100f && reachedMilestones.contains(75)) {
                        reachedMilestones.remove(new Integer(75));
                    }
                }
            }
        };
        progressTimer = new Timer();
        // The first tick comes after 200 ms and then every 200 ms, on the Timer's own thread.
        progressTimer.schedule(task, 200, 200);
    }

    @Override
    public void loadVideo() {
        initVideo();
    }

    @Override
    public void pausePlayback() {
        synchronized (lock) {
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
                // The position is read after pausing, so a resume returns to where playback
                // stopped.
                savedPosition = videoView.getCurrentPosition();
                stopProgressTimer();
            }
        }
    }

    @Override
    public void resumePlayback() {
        synchronized (lock) {
            // Does nothing after completion or release; with savedPosition 0, playback continues
            // from wherever the player already is.
            if (!videoCompleted && videoView != null) {
                if (savedPosition > 0) {
                    videoView.seekTo(savedPosition);
                }
                videoView.start();
                // Each resume creates a new Timer, since pausePlayback and completion cancel and
                // drop the old one.
                startProgressTimer();
            }
        }
    }

    private void stopProgressTimer() {
        // Nulling the field turns a repeated call into a no-op; completion, pause and release may
        // each call this.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void destroy() {
        release();
    }

    private void release() {
        // The timer is stopped first so no new tick starts reading the video once it is cleared.
        stopProgressTimer();
        removeAllViews();

        // Done under the lock, so a running tick either finishes before this or then sees
        // videoView as null.
        synchronized (lock) {
            if (videoView != null) {
                videoView.stopPlayback();
                videoView = null;
            }
        }

        if (webView != null) {
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.clearCache(true);
            webView.clearHistory();
            webView = null;
        }

        // After this the view cannot be used again; the fallback path from the constructor also
        // ends here.
        adEventListener = null;
        progressView = null;
        closeButton = null;
        activity = null;
        adCallback = null;
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdHidden() {

    }
}
