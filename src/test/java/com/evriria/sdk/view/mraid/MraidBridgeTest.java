/*
 * Exercises the MRAID web view's JavaScript bridge by calling its methods directly from Java,
 * after taking the bridge object the view registered under mraidBridge. A recording listener logs
 * state changes and command errors into heard. The tests check the browser and calendar intents
 * started on the activity, how errors are routed, the state sequence from ready through expand and
 * close, and where the script is injected into loaded HTML.
 */
package com.evriria.sdk.view.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import com.evriria.sdk.RecordingController;
import com.evriria.sdk.ad.mraid.enums.MraidCommand;
import com.evriria.sdk.callback.MraidListener;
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

/** Calls the mraidBridge interface as the page's mraid object does (Robolectric runs no JavaScript). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MraidBridgeTest {

    /**
     * Thread-safe list, so appends from listener callbacks do not clash with the test's reads.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private AdServerStub stub;
    private Activity activity;
    private MraidWebView webView;
    private MraidBridge bridge;

    @Before
    public void setUp() throws Exception {
        stub = new AdServerStub().useAsProxy();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new MraidWebView(activity, new MraidListener() {
            // Set through setMraidWebView; onStateChanged reads the state from it, so a state
            // change before that call would throw a NullPointerException.
            private MraidWebView view;

            public void setMraidWebView(MraidWebView webView) {
                view = webView;
            }

            public MraidWebView getMraidWebView() {
                return view;
            }

            public void onWebViewReleased() {
                heard.add("released");
            }

            public void onStateChanged() {
                heard.add("state " + view.getMraidState().getStateName());
            }

            public void onError(MraidCommand command, Exception e) {
                heard.add("error " + command);
            }
        }, new RecordingController(), "mraid-1", 500L, null);
        // Fetches the bridge instance the web view added as a JavaScript interface; every test
        // relies on it being registered under this name.
        bridge = (MraidBridge) shadowOf(webView).getJavascriptInterface("mraidBridge");
    }

    @After
    public void stopStub() {
        stub.close();
    }

    @Test
    public void openLaunchesTheBrowser() {
        bridge.open("http://shop.example/landing");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://shop.example/landing", intent.getDataString());
    }

    @Test
    public void createCalendarEventInsertsTheEvent() {
        // The start time 10:00 at +02:00 is 08:00 UTC, so the begin extra holds that instant in
        // epoch milliseconds; the description becomes the event title.
        bridge.createCalendarEvent("{\"description\":\"Sale\",\"start\":\"2024-05-01T10:00+02:00\",\"location\":\"Shop\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        assertEquals(Events.CONTENT_URI, intent.getData());
        assertEquals("Sale", intent.getStringExtra(Events.TITLE));
        assertEquals("Shop", intent.getStringExtra(Events.EVENT_LOCATION));
        assertEquals(1714550400000L, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void aFailedCommandGoesToTheListener() {
        // The calendar command fails without a description, and a null video URL fails too; each
        // error reaches onError, in call order, with the command the bridge reports.
        bridge.createCalendarEvent("{\"start\":\"2024-05-01T10:00+02:00\"}");
        bridge.playVideo(null);
        assertEquals(List.of("error CREATE_CALENDAR_EVENT", "error EXPAND"), heard);
    }

    @Test
    public void readyThenCloseHidesTheAd() {
        // isReady moves the state to default and evaluates a script that ends with the mraid ready
        // call.
        bridge.isReady();
        assertEquals("default", bridge.getState());
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().endsWith("mraid.fireReady();"));
        bridge.expand("{}", null);
        bridge.close();
        // The first close goes from expanded back to default, and the second, starting from
        // default, hides the ad; onStateChanged logs each change, which gives the four entries
        // below.
        bridge.close();
        assertEquals(List.of("state default", "state expanded", "state default", "state hidden"), heard);
    }

    @Test
    public void theScriptIsInjectedIntoHtmlWithAttributes() {
        // The script goes right after the opening html tag, and the tag's lang attribute stays
        // intact.
        webView.loadHtml("<html lang=\"en\"><p>Ad</p></html>");
        String data = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(data, data.startsWith("<html lang=\"en\"><script>var mraid = {"));
    }
}
