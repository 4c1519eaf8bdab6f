/*
 * Runs two ad requests end to end in one test method, sharing one AdServerStub and one results
 * list. Each listener callback appends to results, and waitFor idles the main looper until the
 * expected count appears. The order of entries therefore fixes the indexes read back: the
 * placement response first, then the loaded ad or an error message. The list is cleared between
 * the video half and the interstitial half.
 */
package com.evriria.sdk;

import static com.evriria.sdk.SdkTestSupport.find;
import static com.evriria.sdk.SdkTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.evriria.sdk.actions.EventFirer;
import com.evriria.sdk.controller.listener.AdLoadListener;
import com.evriria.sdk.controller.listener.PlacementListener;
import com.evriria.sdk.loader.AdLoader;
import com.evriria.sdk.model.AdResponse;
import com.evriria.sdk.model.ad.Ad;
import com.evriria.sdk.model.ad.AdData;
import com.evriria.sdk.request.PlacementFetcher;
import com.evriria.sdk.vast.VastLinear;
import com.evriria.sdk.view.ASWebviewInterstitialActivity;
import com.evriria.sdk.view.mraid.AdWebView;
import com.evriria.sdk.view.mraid.CloseButton;
import com.evriria.stub.AdServerStub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * README example, run with mvn -B -ntp -q test -Dtest=AdSdkExample (its name keeps it out of the
 * test run). Calls the SDK as an app would, under Robolectric, against the ad server stand-in:
 * requests the ad of video placement 7, loads it (following its VAST wrapper), prints it, fires
 * its impression pixels and prints what the stand-in received. Then shows the HTML ad of
 * interstitial placement 8 in the SDK's interstitial activity, closes it with its X and prints
 * what the controller heard and the ad's pixels the stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSdkExample {

    @Test
    public void requestLoadAndTrack() throws Exception {
        List<Object> results = new ArrayList<>();
        // Try-with-resources closes the stub even when a wait times out or a cast fails.
        try (AdServerStub stub = new AdServerStub().useAsProxy()) {
            // Nothing reaches the listener until waitFor idles the main looper, where the SDK's
            // requests report back.
            new PlacementFetcher().start(RuntimeEnvironment.getApplication(), SdkConfig.getBaseUrl() + "placement",
                    new PlacementListener() {
                        public void onPlacementFetched(AdResponse response) {
                            results.add(response);
                        }

                        public void onFailure(String message) {
                            results.add(message);
                        }
                    }, Collections.singletonList("7"), null, null, Collections.singletonMap("7", "video"), "1.0",
                    false, false, null, false, false, null, 3000, false, "interstitial");
            waitFor(() -> !results.isEmpty());
            // If onFailure added a message string instead of a response, this cast throws
            // ClassCastException and ends the test here.
            AdResponse response = (AdResponse) results.get(0);
            System.out.println("Placement " + response.getPlacementId() + ", request " + response.getRequestId()
                    + ", VAST: " + response.isVast());

            AdLoader.load(response, new AdLoadListener() {
                public void onAdLoaded(Ad ad) {
                    results.add(ad);
                }

                public void onFailure(String message) {
                    results.add(message);
                }
            });
            // Waits for size 2 because the placement response still sits at index 0; the loaded ad
            // or a failure message becomes index 1.
            waitFor(() -> results.size() == 2);
            Ad ad = (Ad) results.get(1);
            // The cast assumes the inline ad's first creative is linear; any other kind throws
            // here.
            VastLinear linear = (VastLinear) ad.getInLine().getCreatives().get(0);
            System.out.println("Video " + linear.getMediaFiles().get(0).getUri() + ", skip after "
                    + linear.getSkipOffset() + ", click-through " + linear.getClickThrough());
            System.out.println("Impression pixels " + ad.getImpressions());

            // The wait below only compares counts, so it relies on the stub having recorded
            // nothing else before this point.
            new EventFirer(ad.getImpressions()).fire();
            waitFor(() -> stub.pixels().size() == ad.getImpressions().size());
            for (String pixel : stub.pixels()) {
                System.out.println("Ad server received " + pixel);
            }

            // The HTML ad of interstitial placement 8, shown in the SDK's interstitial activity and closed.
            results.clear();
            // Because results was cleared above, this HTML ad reuses the same layout: response at
            // index 0, ad at index 1.
            new PlacementFetcher().start(RuntimeEnvironment.getApplication(), SdkConfig.getBaseUrl() + "placement",
                    new PlacementListener() {
                        public void onPlacementFetched(AdResponse response) {
                            results.add(response);
                        }

                        public void onFailure(String message) {
                            results.add(message);
                        }
                    }, Collections.singletonList("8"), null, null, Collections.singletonMap("8", "interstitial"), "1.0",
                    false, false, null, false, false, null, 3000, false, "interstitial");
            waitFor(() -> !results.isEmpty());
            AdResponse htmlResponse = (AdResponse) results.get(0);
            AdLoader.load(htmlResponse, new AdLoadListener() {
                public void onAdLoaded(Ad ad) {
                    results.add(ad);
                }

                public void onFailure(String message) {
                    results.add(message);
                }
            });
            waitFor(() -> results.size() == 2);
            AdData adData = AdData.fromAd((Ad) results.get(1), htmlResponse.getTransactionInfo());

            Application app = RuntimeEnvironment.getApplication();
            // show only starts an activity from the application, and under Robolectric nothing
            // runs it. The next line therefore takes the recorded intent and drives the activity
            // through its lifecycle with setup().
            ASWebviewInterstitialActivity.show(app, "example-ad", new PrintingController(), adData, 1000L);
            ASWebviewInterstitialActivity activity = Robolectric.buildActivity(ASWebviewInterstitialActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            View screen = activity.getWindow().getDecorView();
            // getLastLoadDataWithBaseURL is the Robolectric shadow's record of the HTML the web
            // view was given.
            System.out.println("Interstitial shows " + shadowOf(find(screen, AdWebView.class)).getLastLoadDataWithBaseURL().data);
            find(screen, CloseButton.class).performClick();
            System.out.println("Interstitial closed: " + activity.isFinishing());
            // Waits for the dismissed-event pixel tagged with "example-ad", the id passed to show.
            // The filter below then prints only that ad's pixels, leaving out the first half's
            // impressions.
            waitFor(() -> stub.pixels().stream().anyMatch(p -> p.contains("aid=example-ad&ev=" + AdEvent.AD_DISMISSED.getCode())));
            for (String pixel : stub.pixels()) {
                if (pixel.contains("aid=example-ad")) {
                    System.out.println("Ad server received " + pixel);
                }
            }
        }
    }

    /** Prints what happens to the shown ad. */
    private static class PrintingController extends RecordingController {
        /**
         * Neither override calls super, so these two callbacks are printed but not added to the
         * inherited calls list.
         */
        @Override
        public void onShown() {
            System.out.println("Controller: shown");
        }

        @Override
        public void onDismissed() {
            System.out.println("Controller: dismissed");
        }
    }
}
