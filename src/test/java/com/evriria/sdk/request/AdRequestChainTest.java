/*
 * Runs the request chain against the stub ad server: an asplc list fetch, then a placement fetch
 * and the VAST load that follows it, plus placement and ad fetches that end in HTTP 404. Each
 * listener appends its result, or its failure message, to the shared results list. Before each
 * step the tests clear that list, poll with waitFor until something arrives, and then cast index 0
 * to the expected type. The types map supplies the placement type for each id sent in the fetch
 * calls.
 */
package com.evriria.sdk.request;

import static com.evriria.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.evriria.sdk.SdkConfig;
import com.evriria.sdk.controller.listener.AdFetchListener;
import com.evriria.sdk.controller.listener.AdLoadListener;
import com.evriria.sdk.controller.listener.AsplcListListener;
import com.evriria.sdk.controller.listener.PlacementListener;
import com.evriria.sdk.loader.AdLoader;
import com.evriria.sdk.model.AdResponse;
import com.evriria.sdk.model.Asplc;
import com.evriria.sdk.model.ad.Ad;
import com.evriria.sdk.vast.VastLinear;
import com.evriria.stub.AdServerStub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdRequestChainTest {

    /**
     * Started before every test and closed after it, so a failed assertion never leaves it running
     * into the next test.
     */
    private AdServerStub stub;
    private final Context context = RuntimeEnvironment.getApplication();
    private final String base = SdkConfig.getBaseUrl();
    /**
     * Maps placement id to type name; startStub fills in all four ids, though each request asks
     * for only some of them.
     */
    private final Map<String, String> types = new HashMap<>();
    /**
     * Holds whatever the listeners deliver, in arrival order; when a step fails, a String sits
     * where an object was expected, so the following cast throws and fails the test.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void startStub() throws Exception {
        stub = new AdServerStub().useAsProxy();
        types.put("7", "video");
        types.put("9", "partner");
        types.put("11", "banner");
        types.put("12", "inline");
    }

    @After
    public void stopStub() {
        stub.close();
    }

    @Test
    public void asplcListPlacementAndLoadGiveVastAdWithWrapperImpressions() {
        // The success callback adds rid, list and unmatched ids as three entries in one call, so
        // they land at indexes 0, 1 and 2; a failure adds only the single entry "failed".
        new AsplcListFetcher().start(context, base + "asplc", new AsplcListListener() {
            @Override
            public void onAsplcListFetched(String rid, List<Asplc> asplcs, List<Integer> unmatched) {
                results.addAll(Arrays.asList(rid, asplcs, unmatched));
            }

            @Override
            public void onFailure() {
                results.add("failed");
            }
        }, Arrays.asList("7", "9", "11"), null, null, types, "1.0", false, false, null, false, false, null, 3000);
        waitFor(() -> !results.isEmpty());
        String rid = (String) results.get(0);
        @SuppressWarnings("unchecked") List<Asplc> asplcs = (List<Asplc>) results.get(1);
        // Two entries come back, the server entry first and then the partner entry, which carries
        // the same request id the listener received.
        assertEquals(2, asplcs.size());
        assertEquals(Asplc.SERVER, asplcs.get(0).getId());
        assertEquals(Asplc.CHARTBOOST, asplcs.get(1).getId());
        assertEquals(rid, asplcs.get(1).getRequestId());
        assertEquals(Collections.singletonList(103), results.get(2));

        AdResponse response = fetchPlacement(base + "placement", "7");
        assertEquals("7", response.getPlacementId());
        assertTrue(response.isVast());

        results.clear();
        // AdLoader resolves the placement's VAST response into an Ad; in its impressions list the
        // wrapper's impression (marked wrapper=1) comes ahead of the inline one, so the wrapper's
        // tracking is placed first.
        AdLoader.load(response, new AdLoadListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                results.add(ad);
            }

            @Override
            public void onFailure(String message) {
                results.add(message);
            }
        });
        waitFor(() -> !results.isEmpty());
        Ad ad = (Ad) results.get(0);
        VastLinear linear = (VastLinear) ad.getInLine().getCreatives().get(0);
        assertEquals("http://ads.evriria.example/media/7.mp4", linear.getMediaFiles().get(0).getUri());
        assertEquals(Arrays.asList("http://events.evriria.example/ev?ev=22&plc=7&wrapper=1",
                "http://events.evriria.example/ev?plc=7&ev=22"), ad.getImpressions());
    }

    @Test
    public void placementHttpErrorKeepsStatus() {
        PlacementFetcher fetcher = new PlacementFetcher();
        // This path answers 404 from the stub, so the fetch ends in onFailure with a message
        // naming the status, and the fetcher keeps that status for getErrorCode.
        startPlacement(fetcher, base + "missing", "7");
        waitFor(() -> !results.isEmpty());
        assertTrue(((String) results.get(0)).contains("responded with 404"));
        assertEquals(404, fetcher.getErrorCode());
    }

    @Test
    public void adFetcherGivesHtmlAdOrFailure() {
        AdFetchListener listener = new AdFetchListener() {
            @Override
            public void onAdFetched(Ad ad, AdResponse response) {
                results.add(ad);
            }

            @Override
            public void onFailure(String message) {
                results.add(message);
            }
        };
        // The query asks for placement 12 as the inline type; the ad comes back as HTML with no
        // VAST inline part, and its markup carries the event URL for placement 12.
        new AdFetcher().fetch(base + "placement?plcids=12&plctypes=12:inline", null, listener, false);
        waitFor(() -> !results.isEmpty());
        Ad ad = (Ad) results.get(0);
        assertNull(ad.getInLine());
        assertTrue(ad.getHtml().contains("http://events.evriria.example/ev?ev=22&plc=12"));

        results.clear();
        new AdFetcher().fetch(base + "nothing", null, listener, false);
        waitFor(() -> !results.isEmpty());
        // The failure message quotes the full requested URL, which ties the base URL from
        // SdkConfig to the host the stub answers for.
        assertEquals("Could not fetch ad. URL http://ads.evriria.example/nothing responded with 404", results.get(0));
    }

    /**
     * Clears results before starting, so index 0 holds this placement's outcome; assertNotNull
     * only rules out a null delivery, and a failure String makes the final cast throw.
     */
    private AdResponse fetchPlacement(String url, String plc) {
        results.clear();
        startPlacement(new PlacementFetcher(), url, plc);
        waitFor(() -> !results.isEmpty());
        assertNotNull(results.get(0));
        return (AdResponse) results.get(0);
    }

    /**
     * Wraps PlacementFetcher.start with the fixed arguments every test uses: a single placement
     * id, the shared types map, and a listener that stores either the AdResponse or the failure
     * message in results.
     */
    private void startPlacement(PlacementFetcher fetcher, String url, String plc) {
        fetcher.start(context, url, new PlacementListener() {
            @Override
            public void onPlacementFetched(AdResponse response) {
                results.add(response);
            }

            @Override
            public void onFailure(String message) {
                results.add(message);
            }
        }, Collections.singletonList(plc), null, null, types, "1.0", false, false, null, false, false, null, 3000,
                false, "interstitial");
    }
}
