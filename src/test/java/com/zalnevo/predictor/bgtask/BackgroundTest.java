/*
 * Checks the timing rules of background work: a config sync run by ProJobS at most once per four
 * hours, a statistics upload gated on last_statistic_time being more than eight hours old, an
 * alarm broadcast that runs due statistic tasks, and one analytics install ping per install.
 * Preferences are cleared before each test, so every timestamp starts absent. Upload counts are
 * compared before and after each action, so uploads made by earlier tests do not matter.
 */
package com.zalnevo.predictor.bgtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.zalnevo.predictor.analytics.AnalyticsScheduler;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.testing.StandIns;
import com.zalnevo.predictor.util.InstallUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private static final long HOUR = 60 * 60 * 1000L;

    @Before
    public void setUp() {
        // Removes stored sync and statistic times, so each test sets the gate it needs.
        PreferenceHelper.clear();
    }

    private static int uploads() {
        return com.cs.a.f_2.a((android.content.Context) RuntimeEnvironment.getApplication()).getUploads().size();
    }

    @Test
    public void jobSyncsConfigFromServerAtMostEveryFourHours() throws Exception {
        StandIns.start();
        int before = StandIns.config().requests();
        Robolectric.setupService(ProJobS.class).onStartJob(null);
        // The sync runs off the main thread; a non-empty home_video_ad shows that the server's
        // values have been stored.
        assertTrue(StandIns.waitFor(() -> !PreferenceHelper.getString("home_video_ad").isEmpty(), 20_000));
        assertEquals("3;60", PreferenceHelper.getString("svip_show_days"));
        assertEquals("2", PreferenceHelper.getString("trialvoucher_show_days"));
        assertEquals("50", PreferenceHelper.getString("age_ab"));
        assertEquals("1", PreferenceHelper.getString("ad_video_switch"));
        // Exactly one config request was made for the first run.
        assertEquals(before + 1, StandIns.config().requests());

        // The next run within four hours sends nothing.
        Robolectric.setupService(ProJobS.class).onStartJob(null);
        // Gives a wrongly started sync time to run and deliver its result before the request count
        // is checked again.
        Thread.sleep(500);
        StandIns.pump();
        assertEquals(before + 1, StandIns.config().requests());
    }

    @Test
    public void statisticsUploadAfterEightHoursOnly() {
        long now = System.currentTimeMillis();
        EventTracker.track("dh_test_event");
        // Seven hours is under the eight-hour gate, so nothing is uploaded; nine hours in the next
        // step is over it.
        PreferenceHelper.put("last_statistic_time", now - 7 * HOUR);
        int before = uploads();
        new BgTaskController.StatisticRunnable().run();
        assertEquals(before, uploads());

        PreferenceHelper.put("last_statistic_time", now - 9 * HOUR);
        new BgTaskController.StatisticRunnable().run();
        assertEquals(before + 1, uploads());
        // A successful upload moves last_statistic_time to the current time, which restarts the
        // eight-hour wait.
        assertTrue(PreferenceHelper.getLong("last_statistic_time") >= now);
        assertFalse(InstallUtils.isUpgradeUser());
    }

    @Test
    public void alarmRunsDueStatisticTasks() throws Exception {
        EventTracker.track("dh_test_event");
        PreferenceHelper.put("last_statistic_time", System.currentTimeMillis() - 9 * HOUR);
        int before = uploads();
        // The statistic group (every four hours) is due once the clock has moved past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(5));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ghost.sibyl.TASK_LOOPER_STATISTIC19_ALARM_ACTION"));
        assertTrue(StandIns.waitFor(() -> uploads() == before + 1, 10_000));
    }

    @Test
    public void installPingIsSentOncePerInstall() {
        int before = GoogleAnalyticsTracker.getInstance().getPageViews().size();
        // Stopping first makes the following start count as a new start, and the second start must
        // not send the ping again.
        AnalyticsScheduler.stopTracker();
        AnalyticsScheduler.startTracker(RuntimeEnvironment.getApplication());
        AnalyticsScheduler.startTracker(RuntimeEnvironment.getApplication());
        assertEquals(before + 1, GoogleAnalyticsTracker.getInstance().getPageViews().size());
        assertEquals("UA-12345678-1/PredictorInstall",
                GoogleAnalyticsTracker.getInstance().getPageViews().get(before));
    }
}
