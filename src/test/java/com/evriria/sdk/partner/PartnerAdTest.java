/*
 * Drives the partner-ad load and show tasks against a fresh adapter in Robolectric, waiting for
 * each task to stop running and then checking its Result status and message. One test checks that
 * a load makes the interstitial available and that a show uses it up. The other checks that
 * showing with nothing loaded fails with a fixed message.
 */
package com.evriria.sdk.partner;

import static com.evriria.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.evriria.sdk.adapter.ChartboostAdapter;
import com.evriria.sdk.k.async.AsyncTaskBase;
import com.evriria.sdk.k.async.Result;
import com.evriria.sdk.k.async.ResultStatus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Partner ads through the ChartboostAdapter and the Chartboost stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PartnerAdTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own fully
     * set-up activity to host the tasks.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Runs a task to completion on the test thread: it sets the task's timeout before executing,
     * polls until the task is no longer running, then returns the stored Result for the caller to
     * inspect.
     */
    private static Result<Void> run(AsyncTaskBase<Void, Void> task) {
        task.setTimeout(3000);
        task.execute();
        waitFor(() -> !task.isRunning());
        return task.getResult();
    }

    @Test
    public void loadThenShowAnInterstitial() throws Exception {
        ChartboostAdapter adapter = new ChartboostAdapter();
        JSONObject data = new JSONObject().put("appId", "app-1").put("appSignature", "sig-1").put("location", "Level end");

        Result<Void> load = run(new LoadPartnerAdTask(activity, "load", adapter, data, false, false));
        assertEquals(load.getMessage(), ResultStatus.OK, load.getStatus());
        // The availability query uses the same false flag as the load, and it turns false again
        // after the show, so a successful show uses up the loaded ad.
        assertTrue(adapter.isAvailable(false));

        Result<Void> show = run(new ShowPartnerAdTask(activity, "show", adapter, false, null));
        assertEquals(show.getMessage(), ResultStatus.OK, show.getStatus());
        assertFalse(adapter.isAvailable(false));
    }

    @Test
    public void showingAnUncachedRewardedVideoFails() throws Exception {
        ChartboostAdapter adapter = new ChartboostAdapter();
        // Nothing was loaded into this fresh adapter, so the show task with its flag set to true
        // must end FAILED with the exact message below.
        Result<Void> show = run(new ShowPartnerAdTask(activity, "show", adapter, true, null));
        assertEquals(ResultStatus.FAILED, show.getStatus());
        assertEquals("Partner SDK failed to show", show.getMessage());
    }
}
