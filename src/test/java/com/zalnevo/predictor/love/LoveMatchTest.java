/*
 * Drives the three love-match flows end to end in Robolectric. Each matching test opens the hub,
 * clicks one card, passes the started intent to the picker, clicks two choices and passes the
 * picker's next intent to the result screen. The result texts are then checked against the app's
 * own string tables or a backend answer. Blood and zodiac results need a subscription bought first
 * through buyVip, while the locked test builds its result intent by hand without one. The last two
 * tests check the lunar-year naming in the date dialog and DateStringUtil's lunar conversion
 * directly.
 */
package com.zalnevo.predictor.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.love.blood.BloodMainActivity;
import com.zalnevo.predictor.love.blood.BloodResultActivity;
import com.zalnevo.predictor.love.constellation.LoveMatchingActivity;
import com.zalnevo.predictor.love.constellation.LoveResultActivity;
import com.zalnevo.predictor.love.zodiac.ZodiacMainActivity;
import com.zalnevo.predictor.love.zodiac.ZodiacResultActivity;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;
import com.zalnevo.predictor.svip.svipInside.svipInsideActivity;
import com.zalnevo.predictor.testing.StandIns;
import com.zalnevo.predictor.util.DateStringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoveMatchTest {

    @Before
    public void freshPreferences() {
        // The helper caches the store of an earlier test's application.
        PreferenceHelper.clear();
    }

    @Test
    public void bloodMatchShowsTheTableScoreAndRemark() {
        // Bought before the result opens, since without a subscription the result screen hides the
        // remark and opens the offer, as the next test shows.
        buyVip();
        // The picker gets the intent the hub itself started from card qs.
        BloodMainActivity picker = open(BloodMainActivity.class, fromHub(R.id.qs));
        picker.findViewById(R.id.bz).performClick(); // A
        picker.findViewById(R.id.c2).performClick(); // O
        // The second pick starts the result screen; its recorded intent carries the chosen pair.
        BloodResultActivity result = open(BloodResultActivity.class, shadowOf(picker).getNextStartedActivity());

        // The table holds four entries per row. Row 0 (A) times 4 plus column 3 (O) gives index 3.
        // An entry holds a two-character score, one separator character and then the remark, so an
        // entry starting with 75 must show as 75%.
        String entry = table(R.array.c)[0 * 4 + 3];
        assertEquals(entry.substring(0, 2) + "%", text(result, R.id.cm));
        assertEquals(entry.substring(3), text(result, R.id.d3));
        // d4 holds the unlocked result and is shown to a subscriber.
        assertEquals(View.VISIBLE, result.findViewById(R.id.d4).getVisibility());
    }

    @Test
    public void bloodResultStaysLockedWithoutVip() {
        // There is no picker and no purchase here: the extras a picker would send are set
        // directly, and the freshly cleared preferences leave the user without a subscription.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BloodResultActivity.class)
                .putExtra("result_score", "90").putExtra("result_remark", "hidden");
        BloodResultActivity result = open(BloodResultActivity.class, intent);

        // The offer starts as the screen opens, without any click.
        assertEquals(svipInsideActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, result.findViewById(R.id.d4).getVisibility());
        // cc stays up while d4 is hidden.
        assertEquals(View.VISIBLE, result.findViewById(R.id.cc).getVisibility());
    }

    @Test
    public void zodiacMatchShowsTheTableScoreAndRemark() {
        buyVip();
        ZodiacMainActivity picker = open(ZodiacMainActivity.class, fromHub(R.id.qt));
        picker.findViewById(R.id.em).performClick(); // Tiger
        picker.findViewById(R.id.el).performClick(); // Pig
        ZodiacResultActivity result = open(ZodiacResultActivity.class, shadowOf(picker).getNextStartedActivity());

        // The table holds twelve signs per row. Tiger is row 2 and Pig column 11, so the entry
        // sits at 2 * 12 + 11 = 35; score and remark split as in the blood table.
        String entry = table(R.array.d)[2 * 12 + 11];
        assertEquals(entry.substring(0, 2) + "%", text(result, R.id.e5));
        assertEquals(entry.substring(3), text(result, R.id.ew));
        assertEquals(View.VISIBLE, result.findViewById(R.id.ex).getVisibility());
    }

    @Test
    public void starSignMatchShowsTheBackendsAnswer() {
        // StandIns must run before the picker sends its request.
        StandIns.start();
        LoveMatchingActivity picker = open(LoveMatchingActivity.class, fromHub(R.id.qw));
        picker.findViewById(R.id.ro).performClick(); // Aries, id 1
        picker.findViewById(R.id.ru).performClick(); // Leo, id 5: both slots set, the request goes out
        // The answer arrives off the main thread, so the test polls for up to 20 seconds until the
        // picker has started its result screen.
        assertTrue(StandIns.waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null, 20_000));
        LoveResultActivity result = open(LoveResultActivity.class, shadowOf(picker).getNextStartedActivity());

        // The stand-in scores two fire signs 90, plus |1 - 5| % 7.
        assertEquals("94%", text(result, R.id.ra));
        assertTrue(text(result, R.id.s1).startsWith("Aries and Leo\n\n"));
        // rh shows the second chosen sign.
        assertEquals("Leo", text(result, R.id.rh));
    }

    @Test
    public void dateDialogNamesTheAnimalOfTheLunarYear() {
        // A null intent is enough: the picker is opened on its own, not from the hub.
        ZodiacMainActivity picker = open(ZodiacMainActivity.class, null);
        // ds opens the date dialog; w0 names the animal that matches the date in its picker vy.
        picker.findViewById(R.id.ds).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView name = dialog.findViewById(R.id.w0);
        DatePicker date = dialog.findViewById(R.id.vy);

        // 1999-01-01 still belongs to the lunar year that began in 1998.
        assertEquals("TIGER", name.getText().toString());
        // DatePicker months count from 0, so 0 is January and 24 January 2020 is still the Pig
        // year.
        date.updateDate(2020, 0, 24);
        assertEquals("PIG", name.getText().toString());
        date.updateDate(2020, 0, 25); // lunar new year 2020
        assertEquals("RAT", name.getText().toString());
    }

    @Test
    public void lunarDatesCountLeapMonthsAndStayInTheTable() {
        // convertDate maps a yyyy-MM-dd solar date to lunar year-month-day without zero padding,
        // so 22 May 2020 is the 30th of the 4th month.
        assertEquals("2020-4-30", DateStringUtil.convertDate("2020-05-22"));
        // The leap month reuses the number of the month it follows, so its first day reads 4-1
        // again rather than 5-1.
        assertEquals("2020-4-1", DateStringUtil.convertDate("2020-05-23")); // leap 4th month
        // The month after the leap month is still numbered 5, so the leap month does not shift
        // later numbering.
        assertEquals("2020-5-1", DateStringUtil.convertDate("2020-06-21"));
        // A date before the table's first year yields an empty string rather than an exception.
        assertEquals("", DateStringUtil.convertDate("1899-01-01"));
    }

    /**
     * Builds the hub, clicks one card and returns the intent the hub started, so each picker gets
     * exactly what the app would send it.
     */
    private static Intent fromHub(int card) {
        LoveMainActivity hub = Robolectric.buildActivity(LoveMainActivity.class).setup().get();
        hub.findViewById(card).performClick();
        return shadowOf(hub).getNextStartedActivity();
    }

    /**
     * setup() takes the activity through create, start and resume before returning it, so its
     * views are laid out and clickable.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Stores a subscription order with the current time as its purchase time, in the same way as
     * OldResultRulesTest.becomeVip but with a different order and sku.
     */
    private static void buyVip() {
        PurchaseStore.saveSubscribeOrder(new com.cs.bd.subscribe.c.c("GPA.love-1", "com.ghost.sibyl",
                "com.ghost.sibyl.svip.monthly.c", System.currentTimeMillis(), true));
    }

    private static String[] table(int array) {
        return RuntimeEnvironment.getApplication().getResources().getStringArray(array);
    }

    /**
     * The view is cast to TextView, so an id of another view type fails with a ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
