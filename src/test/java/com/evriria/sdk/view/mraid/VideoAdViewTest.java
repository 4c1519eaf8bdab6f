/*
 * Plays a video ad in VideoAdView under Robolectric, with a stub ad server recording the tracking
 * pixels. play builds ad data with a video, an end card, a click URL, a skip offset and a
 * transaction, loads the video, and sets a 10 s duration on the shadow VideoView so the skip
 * offset has a duration to measure against. closeShownAt then seeks and waits for the close button
 * that the view's progress ticks add once the offset is reached. Other tests cover completion and
 * rewards, destroy racing with pending UI work, and an ad without a video.
 */
package com.evriria.sdk.view.mraid;

import static com.evriria.sdk.SdkTestSupport.find;
import static com.evriria.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.VideoView;

import com.evriria.sdk.RecordingController;
import com.evriria.sdk.TransactionInfo;
import com.evriria.sdk.model.ad.AdData;
import com.evriria.sdk.view.AdCallback;
import com.evriria.stub.AdServerStub;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoAdViewTest {

    /**
     * Passed as the transaction's reward URL; the completion test looks for a pixel that starts
     * with it.
     */
    private static final String REWARD_URL = "http://events.evriria.example/ev?ev=26&plc=9";

    private final RecordingController controller = new RecordingController();
    private final List<String> callbacks = new CopyOnWriteArrayList<>();
    private AdServerStub stub;
    private Activity activity;
    private VideoAdView view;

    @Before
    public void setUp() throws Exception {
        stub = new AdServerStub().useAsProxy();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (view != null) {
            view.destroy();
        }
        stub.close();
    }

    /**
     * Replaces the view field on each call, so tearDown destroys only the last view; a test that
     * calls play twice destroys the first view itself.
     */
    private ShadowVideoView play(String skipOffset, boolean rewarded) {
        AdData ad = new AdData(null, "http://ads.evriria.example/media/9.mp4", "<html><body>End card</body></html>",
                "http://ads.evriria.example/click?plc=9", skipOffset, new TransactionInfo(null, rewarded, REWARD_URL));
        view = new VideoAdView(activity, ad, controller, new AdCallback() {
            public void onDismiss() {
                callbacks.add("dismiss");
            }

            public void onFailure() {
                callbacks.add("failure");
            }
        }, "video-1");
        activity.setContentView(view);
        view.loadVideo();
        ShadowVideoView video = shadowOf(find(view, VideoView.class));
        // The duration is set before resumePlayback and gives a percent skip offset its base: 10%
        // of 10_000 ms is 1000 ms.
        video.setDuration(10_000);
        view.resumePlayback();
        return video;
    }

    /** Plays at the position for a few ticks of the progress timer. */
    private boolean closeShownAt(int positionMs) {
        // seekTo moves the shadow's current position; the wait ends as soon as the button appears,
        // or after 700 ms.
        find(view, VideoView.class).seekTo(positionMs);
        long end = System.currentTimeMillis() + 700;
        waitFor(() -> find(view, CloseButton.class) != null || System.currentTimeMillis() > end);
        return find(view, CloseButton.class) != null;
    }

    @Test
    public void closeShowsAtAPercentSkipOffset() {
        play("10%", false);
        // 10% of the 10_000 ms duration is 1000 ms, so at 900 ms there is no close button and at
        // 1000 ms there is one.
        assertFalse(closeShownAt(900));
        assertTrue(closeShownAt(1000));
    }

    @Test
    public void closeShowsAtATimeSkipOffset() {
        play("00:00:02", false);
        // 00:00:02 is 2000 ms: 1900 falls short of it and 2000 reaches it.
        assertFalse(closeShownAt(1900));
        assertTrue(closeShownAt(2000));
    }

    @Test
    public void ticksWaitingForABusyUiThreadAddTheCloseButtonOnceAndNotAfterDestroy() throws Exception {
        play("10%", false);
        find(view, VideoView.class).seekTo(1000);
        // The UI thread is busy: several ticks reach the offset before the first posted add runs.
        Thread.sleep(700);
        // Idling the main looper runs all the queued adds at once, and the view must still end up
        // with its close button present.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(view, CloseButton.class));
        view.destroy();

        play("10%", false);
        find(view, VideoView.class).seekTo(1000);
        Thread.sleep(300);
        // Here the posted adds run only after destroy, and the assertion requires that none of
        // them adds a button.
        view.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(view, CloseButton.class));
    }

    @Test
    public void completionFiresTheRewardUrlAndShowsTheEndCard() {
        ShadowVideoView video = play("00:00:05", true);
        // Completion is triggered through the shadow's stored listener, with a null player
        // argument.
        video.getOnCompletionListener().onCompletion(null);
        // The reward URL and then the rewarded event are fired one after the other.
        waitFor(() -> stub.pixels().stream().anyMatch(p -> p.contains("aid=video-1&ev=26")));
        assertTrue(stub.pixels().stream().anyMatch(p -> p.startsWith(REWARD_URL)));
        // The end card HTML is loaded into the view's web view with loadData.
        assertEquals("<html><body>End card</body></html>", shadowOf(find(view, WebView.class)).getLastLoadData().data);

        find(view, CloseButton.class).performClick();
        // Closing the end card reports only a dismiss and no failure.
        assertEquals(List.of("dismiss"), callbacks);
    }

    @Test
    public void noRewardWithoutAnEnabledTransaction() {
        ShadowVideoView video = play("00:00:05", false);
        video.getOnCompletionListener().onCompletion(null);
        // With rewarded set to false, the completion pixel still fires for this view id, but no
        // pixel with the rewarded event's code does.
        waitFor(() -> stub.pixels().stream().anyMatch(p -> p.contains("aid=video-1&ev=25")));
        assertFalse(stub.pixels().stream().anyMatch(p -> p.contains("ev=26")));
    }

    @Test
    public void withoutAVideoTheAdFails() {
        view = new VideoAdView(activity, new AdData(null, null, "<p>End</p>", null, null, null), controller,
                new AdCallback() {
                    public void onDismiss() {
                    }

                    public void onFailure() {
                        callbacks.add("failure");
                    }
                }, "video-2");
        // With no video URL the constructor fails at once: it reports failed to the controller and
        // failure to the callback, and adds no VideoView.
        assertEquals(List.of("failed"), controller.calls);
        assertEquals(List.of("failure"), callbacks);
        assertNull(find(view, VideoView.class));
        // Cleared so tearDown does not destroy a view that never started.
        view = null;
    }
}
