/*
 * Drives the launch flow under Robolectric: the splash, then the main screen, then the
 * subscription page, with the home cards, the tabs and the double-back exit along the way. The
 * tests share process-wide singletons, so setUp and dropLoadedAds null them through reflection.
 * The main looper is paused and moves only through idle() or idleFor(), which fixes the order of
 * events. setUp must leave the application start's queued messages alone, because the first-launch
 * test depends on them reaching the splash. open() checks each started intent before building its
 * activity, so a wrong navigation fails at the step that caused it.
 */
package com.zalnevo.predictor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.ads.AdManager;
import com.zalnevo.predictor.ads.AdsTest;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.ethnicityanalyzer.EthnicityAnalyzerMainActivity;
import com.zalnevo.predictor.faceanalysis.FaceAnalysisMainActivity;
import com.zalnevo.predictor.facereader.FaceReaderMainActivity;
import com.zalnevo.predictor.facescan.PreFaceScanMainActivity;
import com.zalnevo.predictor.features.FeaturesFragment;
import com.zalnevo.predictor.features.HomeFragment;
import com.zalnevo.predictor.love.LoveMainActivity;
import com.zalnevo.predictor.old.PreOldMainA;
import com.zalnevo.predictor.palm.PrePalmHandA;
import com.zalnevo.predictor.palmistry.PrePalmistryScanMainA;
import com.zalnevo.predictor.pastLife.PrePastLifeMainActivity;
import com.zalnevo.predictor.placeholder.EmptyHolder;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.psychtest.PsychtestMainActivity;
import com.zalnevo.predictor.setting.SetUpA;
import com.zalnevo.predictor.state.ad.InterstitialAdManager;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;
import com.zalnevo.predictor.svip.svipC.svipActivityC;
import com.zalnevo.predictor.testing.StandIns;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    /**
     * Fresh singletons, as in a new process. The main looper is not idled here: the launch comes
     * while the application start's messages are still queued, as on a device.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulling the cached preferences makes the helper load the store again, as in a new
        // process.
        AdsTest.clearStatic(PreferenceHelper.class, "preferences");
        AdsTest.clearStatic(InterstitialAdManager.class, "instance");
        com.cs.bd.a.a_2.a(app, true);
        com.cs.bd.subscribe.e_2.reset();
        EventTracker.uploadStatistics();
    }

    /** The home cards preload the video ad (AdManager, a singleton): later tests start without it. */
    @After
    public void dropLoadedAds() throws Exception {
        // These singletons can keep a loaded video or interstitial, which would change what the
        // next test's main screen shows.
        AdsTest.clearStatic(AdManager.class, "instance");
        AdsTest.clearStatic(AdManager.class, "adInfo");
        AdsTest.clearStatic(InterstitialAdManager.class, "instance");
    }

    /**
     * Runs every task already due on the paused main looper without moving its clock; delayed
     * tasks stay queued until idleFor().
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The class check fails fast if navigation went elsewhere. setup() then takes the activity to
     * resumed, and idling delivers what it posted while starting.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Using the package's launch intent also checks that the manifest's launcher entry is
     * PreSplashActivity.
     */
    private PreSplashActivity launch() {
        return open(PreSplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static void back(PreMainA main) {
        // Back is handled in onKeyUp, so only the key-up event is sent.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void firstLaunchEndsTheSplashOnTheBuyChannelCallbackThenOpensTheSubscriptionPage() {
        // The callback AdUnitConfig.init posted at the application's start reaches the splash
        // created after it: the splash ends at once, without its 9 s countdown.
        PreSplashActivity splash = launch();
        // Finishing right after setup, with no idleFor(), shows that the callback ended the splash
        // rather than the timer.
        assertTrue(splash.isFinishing());
        assertTrue(EventTracker.getPendingEvents().contains("dh_splash_buy_type"));
        assertTrue(EventTracker.getPendingEvents().contains("dh_splash_buy_channel_failure"));
        assertFalse(EventTracker.getPendingEvents().contains("dh_splash_buy_channel_failure9"));
        // The default passed is true, so reading false proves the splash wrote the value
        // explicitly.
        assertFalse(PreferenceHelper.getBoolean("is_splash_user_buy", true));

        // getNextStartedActivity consumes the intent, so each intent can be read only once.
        PreMainA main = open(PreMainA.class, shadowOf(splash).getNextStartedActivity());
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(svipActivityC.class.getName(), page.getComponent().getClassName());
        // The extra tells the subscription page which entrance opened it; here the entrance is 1.
        assertEquals(1, page.getIntExtra("subscribe_entrance", 0));
        assertFalse(PurchaseStore.isVip());

        // Back twice exits; no exit ad is loaded on a first launch, so none opens.
        back(main);
        // The first back only shows the exit warning toast and keeps the activity open.
        assertEquals(app.getString(R.string.l8), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
        // The second back finishes the screen directly; with no exit ad, no ad page is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void laterLaunchRunsTheCountdownAndAVipGetsNoPageOnTop() {
        // Clearing these two flags makes this start count as a returning, non-new user, so the
        // splash does not wait for the callback.
        PreferenceHelper.putBoolean("is_first_startup", false);
        PreferenceHelper.putBoolean("subscribe_new_user", false);
        com.cs.bd.subscribe.e_2.approveNextPurchase();
        PurchaseStore.saveSubscribeOrder(com.cs.bd.subscribe.e_2.purchase("com.ghost.sibyl",
                "com.ghost.sibyl.svip.monthly.c"));
        assertTrue(PurchaseStore.isVip());

        // Only a first start listens for the callback: this one waits the 8 s countdown.
        PreSplashActivity splash = launch();
        // The splash is still open at 7.9 s of looper time; another 0.2 s (8.1 s in all) crosses
        // the countdown and finishes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        // A start that does not listen for the callback logs no buy-type event.
        assertFalse(EventTracker.getPendingEvents().contains("dh_splash_buy_type"));

        PreMainA main = open(PreMainA.class, shadowOf(splash).getNextStartedActivity());
        // A VIP gets no subscription page on top of the main screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        back(main);
        back(main);
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aBuyChannelCallbackAfterNineSecondsLeavesTheCountdownToEndTheSplash() throws Exception {
        // Draining the queue first lets the application start's callback go by before the splash
        // exists, so the splash has to wait, as the next assertion checks.
        idle();
        PreSplashActivity splash = launch();
        assertFalse(splash.isFinishing());
        // The device slept through the splash: nine seconds passed on the wall clock, not on the
        // countdown's clock.
        Field startTime = PreSplashActivity.class.getDeclaredField("startTime");
        startTime.setAccessible(true);
        // Moving startTime 9.5 s back makes the splash measure more than nine seconds of
        // wall-clock time when the callback comes.
        startTime.setLong(splash, System.currentTimeMillis() - 9500);
        // Posting EmptyHolder on the default EventBus acts as a late callback. It only logs the
        // nine-second failure and leaves the splash to the countdown, which the looper then runs
        // past.
        EventBus.getDefault().post(new EmptyHolder());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9100));
        assertTrue(splash.isFinishing());
        assertTrue(EventTracker.getPendingEvents().contains("dh_splash_buy_channel_failure9"));
    }

    @Test
    public void eachHomeCardOpensItsScreen() {
        StandIns.start();
        PreMainA main = Robolectric.buildActivity(PreMainA.class).setup().get();
        idle();
        // Discards the subscription-page intent started on create, so the loop reads only intents
        // started by card clicks.
        shadowOf(main).getNextStartedActivity();
        // Each row pairs a clickable view id with the activity it must start.
        Object[][] cards = {
                {R.id.kr, PsychtestMainActivity.class}, {R.id.jq, FaceAnalysisMainActivity.class},
                {R.id.jj, PreOldMainA.class}, {R.id.kd, LoveMainActivity.class},
                {R.id.jt, FaceReaderMainActivity.class}, {R.id.kh, PrePalmHandA.class},
                {R.id.kl, PrePalmistryScanMainA.class}, {R.id.jw, PreFaceScanMainActivity.class},
                {R.id.ko, PrePastLifeMainActivity.class}, {R.id.jn, EthnicityAnalyzerMainActivity.class},
                {R.id.ud, SetUpA.class}, {R.id.ue, svipActivityC.class}};
        for (Object[] card : cards) {
            // Clearing before each click makes the next read intent belong to this card alone.
            shadowOf(app).clearNextStartedActivities();
            main.findViewById((Integer) card[0]).performClick();
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<? extends Activity>) card[1], shadowOf(main).getNextStartedActivity());
            // The message names the activity class, so a failure shows which card broke.
            assertFalse(card[1] + " opens", screen.isFinishing());
        }
    }

    @Test
    public void tabsSwitchBetweenTheHomeAndTheFeaturesPage() {
        PreMainA main = Robolectric.buildActivity(PreMainA.class).setup().get();
        idle();
        shadowOf(main).getNextStartedActivity();
        ViewPager pager = main.findViewById(R.id.se);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // Exactly two pages, with the home fragment first and selected at start.
        assertEquals(2, pages.getCount());
        assertTrue(pages.getItem(0) instanceof HomeFragment);
        assertEquals(0, pager.getCurrentItem());

        // Idling after the tab click lets the features fragment build its view and log the
        // enter_features event.
        main.findViewById(R.id.sc).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        FeaturesFragment features = (FeaturesFragment) pages.getItem(1);
        assertTrue(EventTracker.getPendingEvents().contains("enter_features"));
        RecyclerView rows = features.getView().findViewById(R.id.k0);
        // The list shows one row for each entry in FeaturesFragment.ICONS.
        assertEquals(FeaturesFragment.ICONS.length, rows.getAdapter().getItemCount());
        assertTrue(((TextView) features.getView().findViewById(R.id.jz)).getText().length() > 0);

        // Two pairs of controls switch between pages 0 and 1; the last control opens the settings
        // screen instead of switching pages.
        main.findViewById(R.id.sb).performClick();
        assertEquals(0, pager.getCurrentItem());
        main.findViewById(R.id.sd).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.s_).performClick();
        assertEquals(0, pager.getCurrentItem());
        main.findViewById(R.id.sa).performClick();
        assertEquals(SetUpA.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyBackCountsTowardTheDoubleBackExit() {
        PreMainA main = Robolectric.buildActivity(PreMainA.class).setup().get();
        idle();
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN);
        // Volume keys return false, meaning they are not consumed; they show no toast and do not
        // finish the screen.
        assertFalse(main.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, volume));
        assertFalse(main.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, volume));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The volume keys opened no exit window: the first back only warns.
        back(main);
        assertFalse(main.isFinishing());
        // A volume key between the two backs does not reset the exit window, so the second back
        // still finishes the screen.
        main.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }
}
