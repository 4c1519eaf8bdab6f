/*
 * Robolectric tests of the subscription pages and the billing flow. Before each test, e_2 is
 * reset, SubscriptionManager is released, preferences are cleared, a plain host Activity is built
 * and FlagRecorder is registered on EventBus. After each test the recorder is unregistered, any
 * opened page is destroyed and the manager is released again. openPage goes through SvipNavigator
 * as the app does, builds svipActivityC from the started intent, and only then connects billing
 * and idles the main looper. The tests cover shown prices, a purchase that ends unpaid, an
 * approved purchase, the locked-result page with its back dialog, and the timing rule of
 * showSvipIfDue.
 */
package com.zalnevo.predictor.svip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cs.bd.subscribe.e_2;
import com.ghost.sibyl.R;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;
import com.zalnevo.predictor.svip.subscription.SubscribeFlag;
import com.zalnevo.predictor.svip.subscription.SubscriptionManager;
import com.zalnevo.predictor.svip.svipC.svipActivityC;
import com.zalnevo.predictor.svip.svipInside.svipInsideActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /** Records the SubscribeFlag events the app posts. */
    public static class FlagRecorder {
        /**
         * Holds one entry per posted SubscribeFlag, in the order they arrive.
         */
        final List<Boolean> flags = new ArrayList<>();

        @Subscribe
        public void onFlag(SubscribeFlag flag) {
            // EventBus calls this public @Subscribe method only while the recorder is registered.
            flags.add(flag.getEnabled());
        }
    }

    private Application app;
    private Activity host;
    /**
     * The page is kept in a field so tearDown can destroy it; it stays null when a test never
     * calls openPage.
     */
    private ActivityController<svipActivityC> page;
    private final FlagRecorder recorder = new FlagRecorder();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Stand-in and singletons keep their state across tests in one sandbox.
        e_2.reset();
        SubscriptionManager.getInstance().release();
        PreferenceHelper.clear();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
        if (page != null) {
            // Finishing the page's lifecycle here keeps one test's page from still being alive in
            // the next test.
            page.pause().stop().destroy();
        }
        SubscriptionManager.getInstance().release();
    }

    private static void idle() {
        // idle runs every task already queued on the main looper, including billing callbacks
        // posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the page the way the app does, with billing connected as PreMainA connects it. */
    private svipActivityC openPage(int entrance) {
        SvipNavigator.showSvipActivity(host, entrance);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(svipActivityC.class.getName(), started.getComponent().getClassName());
        assertEquals(entrance, started.getIntExtra("subscribe_entrance", 0));
        page = Robolectric.buildActivity(svipActivityC.class, started).setup();
        // Billing connects after the page is set up, so prices must reach a page that is already
        // open.
        SubscriptionManager.getInstance().initBilling(host);
        idle();
        return page.get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsTheStorePrices() {
        svipActivityC activity = openPage(2);

        // Monthly (…monthly.c) and yearly (…yearly.b) prices as the store lists them, in place
        // of the placeholders.
        assertTrue(text(activity, R.id.m9), text(activity, R.id.m9).contains("USD9.99"));
        assertTrue(text(activity, R.id.mg), text(activity, R.id.mg).contains("USD39.99"));
        // A price is also saved under subscribe_month_price_a; it differs from the monthly price
        // shown on the page.
        assertEquals("USD4.99", PreferenceHelper.getString("subscribe_month_price_a"));
        // The page-shown statistic keeps its empty first field: six fields, as with a SKU.
        assertTrue(EventTracker.getPendingEvents().contains("|f000|1|2||2"));
    }

    @Test
    public void buyEndsUnpaidAndTheUserStaysFree() {
        svipActivityC activity = openPage(1);
        // Flags posted while the page opened are counted beforehand, so only the buy's own flag is
        // compared.
        int flagsBefore = recorder.flags.size();

        activity.findViewById(R.id.lw).performClick();
        idle();

        assertFalse(PurchaseStore.isVip());
        // An unpaid purchase leaves the saved purchase info as an empty string.
        assertEquals("", PreferenceHelper.getString("subscribe_purchase_info"));
        // The purchase result reaches subscribers as "not subscribed"; the page stays open.
        assertEquals(flagsBefore + 1, recorder.flags.size());
        assertFalse(recorder.flags.contains(true));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void approvedPurchaseIsStoredAndMakesVip() {
        svipActivityC activity = openPage(1);
        // Yearly plan, then buy; the test (not the app) lets this one purchase go through.
        activity.findViewById(R.id.ma).performClick();
        // The approval covers only the next purchase, so the second click at the end of this test
        // is not pre-approved.
        e_2.approveNextPurchase();
        activity.findViewById(R.id.lw).performClick();
        idle();

        assertTrue(PurchaseStore.isVip());
        // Only the order id's prefix is fixed; the rest may vary.
        assertTrue(PreferenceHelper.getString("subscribe_purchase_orderid").startsWith("GPA."));
        assertTrue(PreferenceHelper.getString("subscribe_purchase_originaljson").contains("com.ghost.sibyl.svip.yearly.b"));
        // A success time above zero shows the purchase time was recorded.
        assertTrue(PreferenceHelper.getLong("subscribe_success_time") > 0);
        assertEquals(Boolean.TRUE, recorder.flags.get(recorder.flags.size() - 1));
        // The page closes on SubscribeFlag(true), and a second purchase is refused.
        assertTrue(activity.isFinishing());
        activity.findViewById(R.id.lw).performClick();
        idle();
        // Exactly one true flag exists after the second click, so the refused purchase posts no
        // second success.
        assertEquals(1, recorder.flags.stream().filter(f -> f).count());
    }

    @Test
    public void lockedResultPageOffersMonthlyAndBackOffersTheDialog() {
        // Here billing connects before the page opens, unlike in openPage.
        SubscriptionManager.getInstance().initBilling(host);
        idle();
        SvipNavigator.showSvipInsideActivity(host, 6);
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<svipInsideActivity> inside =
                Robolectric.buildActivity(svipInsideActivity.class, started).setup();

        assertEquals(app.getString(R.string.ke), text(inside.get(), R.id.vt));
        // The monthly line is ko's text, a space, then the store price.
        assertEquals(app.getString(R.string.ko) + " USD9.99", text(inside.get(), R.id.vv));

        // Back offers the retention dialog with the same monthly price; its close leaves the page.
        inside.get().onBackPressed();
        // getLatestDialog returns the retention dialog that back just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.yr)).getText().toString().contains("USD9.99"));
        assertFalse(inside.get().isFinishing());
        // Clicking R.id.ll both dismisses the dialog and finishes the page.
        dialog.findViewById(R.id.ll).performClick();
        assertTrue(inside.get().isFinishing());
        assertFalse(dialog.isShowing());
        inside.pause().stop().destroy();
    }

    @Test
    public void showDaysRuleShowsWithinTheDaysAtMostOncePerInterval() {
        // svip_show_days "3;60" is read as 3 days since first entry and 60 minutes between shows.
        // A first entry 24 hours ago is within 3 days and a last show 2 hours ago is over 60
        // minutes old, so the page is shown and the last-show time moves to now. The second call
        // is then under 60 minutes later and is refused. A first entry 96 hours ago is beyond the
        // 72-hour limit, so the page is refused even though the last show was 2 hours ago.
        long now = System.currentTimeMillis();
        long hour = 3600 * 1000L;
        PreferenceHelper.putString("svip_show_days", "3;60");
        PreferenceHelper.putLong("subscribe_new_user_enter_time", now - 24 * hour);
        PreferenceHelper.putLong("subscribe_last_home_enter_time", now - 2 * hour);

        assertTrue(SvipNavigator.showSvipIfDue(host, 1));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(svipActivityC.class.getName(), started.getComponent().getClassName());
        assertTrue(PreferenceHelper.getLong("subscribe_last_home_enter_time") >= now);

        // Shown less than 60 minutes ago: not again.
        assertFalse(SvipNavigator.showSvipIfDue(host, 1));
        // A false result also means nothing was started.
        assertNull(shadowOf(host).getNextStartedActivity());

        // More than 3 days after the first entry: never again.
        PreferenceHelper.putLong("subscribe_new_user_enter_time", now - 4 * 24 * hour);
        PreferenceHelper.putLong("subscribe_last_home_enter_time", now - 2 * hour);
        assertFalse(SvipNavigator.showSvipIfDue(host, 1));
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
