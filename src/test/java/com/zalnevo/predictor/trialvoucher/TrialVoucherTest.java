package com.zalnevo.predictor.trialvoucher;

import static com.zalnevo.predictor.ads.AdsTest.lockedPalmResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.palm.PrePalmContentA;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.testing.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrialVoucherTest {

    @Before
    public void freshPreferences() throws Exception {
        // Reflectively clears PreferenceHelper's static "preferences" field so that a count or
        // flag written by one test is not read by the next.
        com.zalnevo.predictor.ads.AdsTest.clearStatic(PreferenceHelper.class, "preferences");
    }

    @Test
    public void goodRatingClaimsTheCommentVoucherWhichTheBackendRefuses() {
        StandIns.start();
        PrePalmContentA screen = lockedPalmResult().get();
        assertTrue(TrialVoucherManager.shouldShowBaseRating());

        // Back from the locked result offers the rating; five stars open the store and claim.
        screen.findViewById(R.id.pi).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.ww)).setRating(5);
        // Robolectric records the started activity instead of launching it; its data must be the
        // market URI for the app's package.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.ghost.sibyl", store.getDataString());
        assertFalse(TrialVoucherManager.shouldShowBaseRating());

        // The backend stand-in refuses: an error toast, no voucher, the result stays locked.
        String refused = screen.getString(R.string.q4);
        // The refusal arrives asynchronously, so the test polls the latest toast for up to 20 000
        // ms instead of asserting at once.
        assertTrue(StandIns.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 20_000));
        assertEquals(0, TrialVoucherManager.getReceiveCount());
        assertFalse(TrialVoucherManager.hasReceiveCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pk).getVisibility());
    }

    @Test
    public void aGivenVoucherIsSpentOnlyOnConfirm() {
        PrePalmContentA screen = lockedPalmResult().get();
        // The test grants two vouchers by writing the count the app keeps.
        PreferenceHelper.put("trialvoucher_receive_count", 2);

        screen.findViewById(R.id.pl).performClick();
        // This button leaves the count at 2, keeps the view visible and keeps the flag false.
        ShadowDialog.getLatestDialog().findViewById(R.id.a0b).performClick();
        assertEquals(2, TrialVoucherManager.getReceiveCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pk).getVisibility());
        assertFalse(PreferenceHelper.getBoolean("trialvoucher_use_first", false));

        screen.findViewById(R.id.pl).performClick();
        // Only this button spends a voucher: the count goes from 2 to 1, the view is hidden and
        // trialvoucher_use_first becomes true.
        ShadowDialog.getLatestDialog().findViewById(R.id.a0c).performClick();
        assertEquals(1, TrialVoucherManager.getReceiveCount());
        assertEquals(View.GONE, screen.findViewById(R.id.pk).getVisibility());
        assertTrue(PreferenceHelper.getBoolean("trialvoucher_use_first", false));
    }
}
