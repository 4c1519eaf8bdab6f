package com.zalnevo.predictor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalnevo.predictor.facereader.FaceReaderTest.pick;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.ExistAdActivity;
import com.zalnevo.predictor.activity.PreMainA;
import com.zalnevo.predictor.palm.PrePalmContentA;
import com.zalnevo.predictor.palm.PrePalmHandA;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.state.ad.InterstitialAdManager;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;
import com.zalnevo.predictor.svip.svipC.svipActivityC;

import com.zalnevo.predictor.testing.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Application app;

    /** The managers are process-wide singletons: each test starts without loaded ads. */
    @Before
    public void freshAdState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        clearStatic(com.zalnevo.predictor.prefs.PreferenceHelper.class, "preferences");
        clearStatic(InterstitialAdManager.class, "instance");
        clearStatic(AdManager.class, "instance");
        clearStatic(AdManager.class, "adInfo");
        clearStatic(AdHomeManager.class, "instance");
        clearStatic(AdHomeManager.class, "cachedAd");
        clearStatic(AdHomeDialog.class, "instance");
        com.cs.bd.a.a_2.a(app, true);
        com.cs.bd.subscribe.e_2.reset();
        idle();
    }

    public static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A paid monthly subscription, owned in the billing stand-in so that later queries keep it. */
    static void makeVip() {
        com.cs.bd.subscribe.e_2.approveNextPurchase();
        PurchaseStore.saveSubscribeOrder(com.cs.bd.subscribe.e_2.purchase("com.ghost.sibyl",
                "com.ghost.sibyl.svip.monthly.c"));
    }

    private static boolean loaded(String module) {
        return InterstitialAdManager.getInstance().isAdLoaded(module);
    }

    private static int shows(String module) {
        return PreferenceHelper.getInt("ad_abtest_show_time" + module, -1);
    }

    private static void returningUser() {
        PreferenceHelper.putBoolean("is_first_startup", false);
        PreferenceHelper.putBoolean("subscribe_new_user", false);
        PreferenceHelper.put("svip_show_days", "1;0");
    }

    @Test
    public void entranceInterstitialShowsOnlyWhenLoadedAndNeverForVip() {
        // First start: the main screen neither shows nor loads interstitials.
        Robolectric.buildActivity(PreMainA.class).setup();
        idle();
        assertFalse(loaded("8389"));

        // Nothing loaded yet: nothing to show; the main screen preloads the exit ad 8389.
        returningUser();
        Robolectric.buildActivity(PreMainA.class).setup();
        idle();
        assertEquals(-1, shows("8386"));
        assertTrue(loaded("8389"));

        // The splash loaded 8386: the next main screen shows it once (entrance 28).
        InterstitialAdManager.getInstance().loadAd("8386");
        idle();
        assertTrue(loaded("8386"));
        InterstitialAdManager.getInstance().showAdAtEntrance("8386", 2);
        assertTrue(loaded("8386"));
        Robolectric.buildActivity(PreMainA.class).setup();
        idle();
        assertFalse(loaded("8386"));
        assertEquals(1, shows("8386"));
        assertTrue(com.cs.bd.a.a_2.getStatistics().contains("show:8386"));

        // A VIP sees no interstitial, not even one loaded before, and none loads.
        InterstitialAdManager.getInstance().loadAd("8386");
        idle();
        makeVip();
        assertTrue(PurchaseStore.isVip());
        Robolectric.buildActivity(PreMainA.class).setup();
        InterstitialAdManager.getInstance().showAd("8386");
        InterstitialAdManager.getInstance().loadAd("8388");
        idle();
        assertTrue(loaded("8386"));
        assertEquals(1, shows("8386"));
        assertFalse(loaded("8388"));
    }

    private static void backTwice(PreMainA main) {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
    }

    @Test
    public void doubleBackShowsTheExitAdPageWhichClosesAfterTheAd() {
        returningUser();
        PreMainA main = Robolectric.buildActivity(PreMainA.class).setup().get();
        idle();
        assertTrue(loaded("8389"));
        backTwice(main);
        assertTrue(main.isFinishing());
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(ExistAdActivity.class.getName(), exit.getComponent().getClassName());

        // The page shows 8389; coming back from the ad closes it 2 s later.
        ActivityController<ExistAdActivity> page = Robolectric.buildActivity(ExistAdActivity.class, exit).setup();
        idle();
        assertFalse(loaded("8389"));
        assertEquals(1, shows("8389"));
        assertFalse(page.get().isFinishing());
        page.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(page.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(page.get().isFinishing());

        // Its close button ends it at once.
        ExistAdActivity second = Robolectric.buildActivity(ExistAdActivity.class).setup().get();
        second.findViewById(R.id.uc).performClick();
        assertTrue(second.isFinishing());

        // A VIP exits without the ad page.
        makeVip();
        PreMainA vipMain = Robolectric.buildActivity(PreMainA.class).setup().get();
        InterstitialAdManager.getInstance().loadAd("8389");
        idle();
        backTwice(vipMain);
        assertTrue(vipMain.isFinishing());
        assertNull(shadowOf(vipMain).getNextStartedActivity());
    }

    /** The wisdom-line reading, answered to its locked result. */
    public static ActivityController<PrePalmContentA> lockedPalmResult() {
        PrePalmHandA picker = Robolectric.buildActivity(PrePalmHandA.class).setup().get();
        picker.findViewById(R.id.j9).performClick();
        ActivityController<PrePalmContentA> controller = Robolectric.buildActivity(PrePalmContentA.class,
                shadowOf(picker).getNextStartedActivity()).setup();
        for (int position : new int[]{0, 1, 3, 2}) {
            pick(controller.get(), R.id.pm, R.id.po, position);
        }
        return controller;
    }

    @Test
    public void rewardedVideoUnlocksOneResultOnlyWhenReportedWatched() {
        // HomeFragment's preload of module 8259.
        AdManager.getInstance().requestAd(app, false, false);
        idle();
        assertTrue(AdManager.getInstance().isAdReady());
        ActivityController<PrePalmContentA> controller = lockedPalmResult();
        PrePalmContentA screen = controller.get();
        controller.pause().resume();

        // The first locked result offers the video; it plays and closes without a reward.
        Dialog offer = ShadowDialog.getLatestDialog();
        LottieAnimationView animation = offer.findViewById(R.id.u_);
        assertTrue(StandIns.waitFor(() -> animation.getComposition() != null, 10_000));
        offer.findViewById(R.id.a00).performClick();
        idle();
        controller.pause().resume();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pk).getVisibility());

        // The closed video was reloaded; the result's ad button plays it, and the test reports it
        // watched to the end: the result unlocks once.
        assertTrue(AdManager.getInstance().isAdReady());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.kz).getVisibility());
        com.cs.bd.a.a_2.rewardNextVideoForTest();
        screen.findViewById(R.id.kz).performClick();
        idle();
        controller.pause().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.pk).getVisibility());
        controller.pause().resume();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pk).getVisibility());
    }

    private void pressHome() {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
    }

    @Test
    public void homeKeyOnTheSubscriptionPageReopensMainWithTheHomeVideo() {
        ActivityController<svipActivityC> page = Robolectric.buildActivity(svipActivityC.class).setup();
        pressHome();
        assertTrue(PreferenceHelper.getBoolean("ad_click_home", false));
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(PreMainA.class.getName(), relaunch.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(flags, relaunch.getFlags() & flags);

        // PreMainA takes the home-key return: no subscription page, the home video offer instead,
        // ready because the receiver started loading module 8390.
        PreMainA main = Robolectric.buildActivity(PreMainA.class, relaunch).setup().get();
        assertFalse(PreferenceHelper.getBoolean("ad_click_home", false));
        assertNull(shadowOf(main).getNextStartedActivity());
        AdHomeDialog offer = AdHomeDialog.getInstance();
        assertTrue(offer.isShowing());
        assertEquals(View.VISIBLE, offer.dialog.findViewById(R.id.zt).getVisibility());
        assertEquals(View.GONE, offer.dialog.findViewById(R.id.u9).getVisibility());

        // Watching the video to its end (the test reports it) gives 24 hours of free results.
        assertFalse(AdManager.getInstance().hasFreeChance());
        com.cs.bd.a.a_2.rewardNextVideoForTest();
        offer.dialog.findViewById(R.id.zu).performClick();
        idle();
        assertTrue(AdManager.getInstance().hasFreeChance());
        assertTrue(AdManager.getInstance().hasFreeChance());
        PreferenceHelper.putLong("ad_day_start_time", System.currentTimeMillis() - 25 * 3600 * 1000L);
        assertFalse(AdManager.getInstance().hasFreeChance());

        // The offer comes once: another home press leaves the app alone.
        pressHome();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the first subscription page is gone, the watcher stops, even if registered again.
        page.destroy();
        PreferenceHelper.putBoolean("ad_home_dialog_show", false);
        Robolectric.buildActivity(svipActivityC.class).setup();
        pressHome();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
