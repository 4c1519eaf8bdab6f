/*
 * Checks how the SDK sends tracking URLs, against an AdServerStub opened before and closed after
 * each test. EventFirer adds TrackingParams.querySuffix to an events URL with an ev parameter but
 * not to one without. EventTracker builds URLs from an id, an event code and optional data.
 * AdLoader reports VAST problems to the ad's Error URL with [ERRORCODE] filled in. Each test waits
 * on the stub's pixel count before asserting.
 */
package com.evriria.sdk.actions;

import static com.evriria.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evriria.sdk.AdEvent;
import com.evriria.sdk.callback.EventTracker;
import com.evriria.sdk.controller.listener.AdLoadListener;
import com.evriria.sdk.loader.AdLoader;
import com.evriria.sdk.model.AdResponse;
import com.evriria.sdk.model.ad.Ad;
import com.evriria.sdk.utils.TrackingParams;
import com.evriria.sdk.vast.VastLinear;
import com.evriria.stub.AdServerStub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackingTest {

    /**
     * The expected pixel URLs all start with this endpoint, so the assertions assume EventTracker
     * sends to this same address.
     */
    private static final String EVENTS = "http://events.evriria.example/ev";

    private AdServerStub stub;

    @Before
    public void startStub() throws Exception {
        // A fresh stub per test means each test starts with an empty pixel list, which the
        // index-based assertions need.
        stub = new AdServerStub().useAsProxy();
    }

    @After
    public void stopStub() {
        stub.close();
    }

    @Test
    public void onlyEventUrlsGetTheTrackingSuffix() {
        new EventFirer(Arrays.asList(EVENTS + "?ev=22&plc=7", EVENTS + "?plc=8")).fire();
        waitFor(() -> stub.pixels().size() == 2);
        // These use contains rather than indexes, so the order in which the two pixels are
        // recorded does not matter.
        assertTrue(stub.pixels().contains(EVENTS + "?ev=22&plc=7" + TrackingParams.querySuffix));
        assertTrue(stub.pixels().contains(EVENTS + "?plc=8"));
    }

    @Test
    public void eventTrackerSendsEventCodes() {
        EventTracker.fireEvent("ad 1", AdEvent.AD_CLICKED);
        waitFor(() -> stub.pixels().size() == 1);
        // The space in "ad 1" arrives percent-encoded as %20. The id goes under aid, and 18 is the
        // code this test expects for AD_CLICKED.
        assertEquals(EVENTS + "?aid=ad%201&ev=18" + TrackingParams.querySuffix, stub.pixels().get(0));

        EventTracker.fireTransactionEvent("ad1", AdEvent.SHOW_TRANSACTION, null);
        // track puts the id under plc and its third argument under data, after the event code.
        EventTracker.track("plc7", AdEvent.LOAD_TRANSACTION, "t1");
        waitFor(() -> stub.pixels().size() == 2);
        assertEquals(EVENTS + "?plc=plc7&ev=30&data=t1" + TrackingParams.querySuffix, stub.pixels().get(1));
    }

    @Test
    public void errorUrlsGetTheErrorCode() {
        // The Error URL's [ERRORCODE] placeholder is replaced by the VAST error number. The
        // MediaFile has only a type, with no delivery attribute.
        String vast = "<VAST version=\"2.0\"><Ad><InLine><Error>http://events.evriria.example/error?code=[ERRORCODE]</Error>"
                + "<Creatives><Creative><Linear><MediaFiles><MediaFile type=\"video/mp4\">http://e/a.mp4</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        List<Object> results = new ArrayList<>();
        AdLoadListener listener = new AdLoadListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                results.add(ad);
            }

            @Override
            public void onFailure(String message) {
                results.add(message);
            }
        };
        // Both loads share one listener, so results grows to 1 and then 2, and each wait combines
        // the result count with the pixel count.
        AdLoader.load(AdResponse.parse(vast, true), listener);
        waitFor(() -> results.size() == 1 && stub.pixels().size() == 1);
        // The MediaFile lacks its delivery: dropped and reported as VAST error 101.
        assertTrue(((VastLinear) ((Ad) results.get(0)).getInLine().getCreatives().get(0)).getMediaFiles().isEmpty());
        assertEquals("http://events.evriria.example/error?code=101", stub.pixels().get(0));

        // Mismatched tags: VAST error 100.
        AdLoader.load(AdResponse.parse("<VAST><Ad><InLine><Error>http://events.evriria.example/error?code=[ERRORCODE]"
                + "</Error></Ad></VAST>", true), listener);
        waitFor(() -> results.size() == 2 && stub.pixels().size() == 2);
        // The broken document fails to load: the listener gets a message rather than an Ad, yet
        // the Error URL still receives code 100.
        assertTrue(((String) results.get(1)).startsWith("Could not parse VAST"));
        assertEquals("http://events.evriria.example/error?code=100", stub.pixels().get(1));
    }
}
