/*
 * Drives the HTML interstitial activity through its static show entry point. The intent that show
 * starts is taken from the application shadow and used to build the activity, whose web view
 * receives the ad HTML. The tests check the loaded markup and base URL, the shown and dismissed
 * calls on a recording controller, the close pixel sent to the stub, web view pause and resume
 * across stop and restart, and finishing when no ad belongs to the controller id.
 */
package com.evriria.sdk.view;

import static com.evriria.sdk.SdkTestSupport.find;
import static com.evriria.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evriria.sdk.RecordingController;
import com.evriria.sdk.SdkConfig;
import com.evriria.sdk.model.ad.AdData;
import com.evriria.sdk.view.mraid.AdWebView;
import com.evriria.sdk.view.mraid.CloseButton;
import com.evriria.stub.AdServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ASWebviewInterstitialActivityTest {

    private AdServerStub stub;
    /**
     * Records controller calls by name; the tests search them with contains or count them with
     * frequency.
     */
    private final RecordingController controller = new RecordingController();

    @Before
    public void startStub() throws Exception {
        stub = new AdServerStub().useAsProxy();
    }

    @After
    public void stopStub() {
        stub.close();
    }

    /**
     * show only starts an activity and Robolectric does not launch it, so the helper takes the
     * next started intent from the application and builds the activity with setup, which runs
     * create, start and resume.
     */
    private ActivityController<ASWebviewInterstitialActivity> show(String controllerId) {
        Application app = RuntimeEnvironment.getApplication();
        AdData ad = new AdData("<p>Spring sale</p>", null, null, null, null, null);
        ASWebviewInterstitialActivity.show(app, controllerId, controller, ad, 500L);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ASWebviewInterstitialActivity.class, intent).setup();
    }

    @Test
    public void showsTheAdHtmlAndCloseFiresDismiss() {
        ASWebviewInterstitialActivity activity = show("ctl-1").get();
        AdWebView webView = find(activity.getWindow().getDecorView(), AdWebView.class);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webView).getLastLoadDataWithBaseURL();
        assertEquals(SdkConfig.getBaseUrl(), loaded.baseUrl);
        // The ad HTML arrives wrapped in a center element; if the check fails, its message prints
        // the whole loaded data.
        assertTrue(loaded.data, loaded.data.contains("<center><p>Spring sale</p></center>"));
        assertTrue(controller.calls.contains("shown"));

        find(activity.getWindow().getDecorView(), CloseButton.class).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(controller.calls.contains("dismissed"));
        // The close pixel arrives asynchronously, so the test polls the stub's recorded pixels for
        // one tagged with this controller id.
        waitFor(() -> stub.pixels().stream().anyMatch(p -> p.contains("aid=ctl-1&ev=19")));
    }

    @Test
    public void stopPausesTheWebViewAndReturningResumesItWithoutShowingAgain() {
        ActivityController<ASWebviewInterstitialActivity> activity = show("ctl-2");
        AdWebView webView = find(activity.get().getWindow().getDecorView(), AdWebView.class);
        activity.pause().stop();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        assertFalse(shadowOf(webView).wasOnResumeCalled());

        // Returning runs restart, start and resume; the web view resumes, but the controller must
        // still hold exactly one shown call, so the show is not reported twice.
        activity.restart().start().resume();
        assertTrue(shadowOf(webView).wasOnResumeCalled());
        assertEquals(1, java.util.Collections.frequency(controller.calls, "shown"));
    }

    @Test
    public void withoutItsAdTheActivityFinishes() {
        // No ad was registered for this id through show, so the activity finishes during create.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASWebviewInterstitialActivity.class)
                .putExtra("controllerId", "unknown");
        assertTrue(Robolectric.buildActivity(ASWebviewInterstitialActivity.class, intent).create().get().isFinishing());
    }
}
