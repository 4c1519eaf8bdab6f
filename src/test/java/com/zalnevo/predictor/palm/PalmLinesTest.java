/*
 * Robolectric tests of the palm-line question flow. Each test opens PrePalmHandA, clicks one hand
 * button and builds PrePalmContentA from the intent that click starts. It then answers grid pages
 * through FaceReaderTest.pick and checks the result text, the images and the visibility of
 * R.id.pk. The life-line test expects its result with pk gone, even after pause and resume. The
 * wisdom-line test expects pk to stay visible until a voucher is spent through the consume dialog.
 */
package com.zalnevo.predictor.palm;

import static com.zalnevo.predictor.facereader.FaceReaderTest.imageRes;
import static com.zalnevo.predictor.facereader.FaceReaderTest.pick;
import static com.zalnevo.predictor.facereader.FaceReaderTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.prefs.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PalmLinesTest {

    @Before
    public void freshPreferences() {
        // Voucher counts and other saved keys start empty, so the first click on R.id.pl in the
        // wisdom test finds no voucher and starts the subscription screen.
        PreferenceHelper.clear();
    }

    /**
     * Robolectric does not launch started activities itself. The intent the picker fires is read
     * from its shadow and used to build the content screen, so the screen gets whatever extras the
     * picker put on it. The returned controller has already run setup: create, start and resume.
     */
    private static ActivityController<PrePalmContentA> openFromPicker(int buttonId) {
        PrePalmHandA picker = Robolectric.buildActivity(PrePalmHandA.class).setup().get();
        picker.findViewById(buttonId).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        return Robolectric.buildActivity(PrePalmContentA.class, next).setup();
    }

    @Test
    public void lifeLineAnswersSelectTheirParagraphsAndStayFree() {
        ActivityController<PrePalmContentA> controller = openFromPicker(R.id.je);
        PrePalmContentA screen = controller.get();
        assertEquals(screen.getString(R.string.g7), text(screen, R.id.pq));
        // Three pages for this line: the picks at position 1, then 2, then 0 lead to the result.
        assertEquals("(1/3)", text(screen, R.id.ps));
        assertEquals(screen.getString(R.string.g8), text(screen, R.id.px));
        pick(screen, R.id.pm, R.id.po, 1);

        // The last cell of page 2 has no picture: it shows the layout's own answer text.
        GridView grid = screen.findViewById(R.id.pm);
        // getView(2, ...) asks the adapter for the third cell of page 2 directly, with no grid
        // layout pass.
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals(View.GONE, cell.findViewById(R.id.pn).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.pp).getVisibility());
        assertEquals("None of these", ((TextView) cell.findViewById(R.id.pp)).getText().toString());
        pick(screen, R.id.pm, R.id.po, 2);
        pick(screen, R.id.pm, R.id.po, 0);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.pv).getVisibility());
        // The result joins one paragraph per answered page with blank lines between them: picks 1,
        // 2 and 0 give g_, gd and gf in that order.
        assertEquals(screen.getString(R.string.g_) + "\n\n" + screen.getString(R.string.gd) + "\n\n"
                + screen.getString(R.string.gf), text(screen, R.id.pt));
        assertEquals(R.drawable.id, imageRes(screen, R.id.pu));
        // Gone here means the life-line result has no cover.
        assertEquals(View.GONE, screen.findViewById(R.id.pk).getVisibility());
        // Back in the app, the free result is still uncovered.
        controller.pause().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.pk).getVisibility());
    }

    @Test
    public void wisdomLineStaysLockedUntilAVoucherIsSpent() {
        ActivityController<PrePalmContentA> controller = openFromPicker(R.id.j9);
        PrePalmContentA screen = controller.get();
        // The wisdom line has four pages; the picks 0, 1, 3 and 2 select gl, gp, gv and gz.
        for (int position : new int[]{0, 1, 3, 2}) {
            pick(screen, R.id.pm, R.id.po, position);
        }
        assertEquals(screen.getString(R.string.gl) + "\n\n" + screen.getString(R.string.gp) + "\n\n"
                + screen.getString(R.string.gv) + "\n\n" + screen.getString(R.string.gz), text(screen, R.id.pt));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pk).getVisibility());
        assertEquals(R.drawable.h3, imageRes(screen, R.id.pj));
        // Pausing and resuming does not lift the cover of a locked result.
        controller.pause().resume();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pk).getVisibility());

        // No voucher: the unlock button opens the subscription screen for this hand.
        screen.findViewById(R.id.pl).performClick();
        // The default of 0 means a missing extra fails this check as well as a wrong entrance
        // number.
        assertEquals(10, shadowOf(screen).getNextStartedActivity().getIntExtra("subscribe_entrance", 0));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pk).getVisibility());

        // With a voucher: confirming the consume dialog spends it and lifts the cover.
        PreferenceHelper.put("trialvoucher_receive_count", 1);
        screen.findViewById(R.id.pl).performClick();
        // getLatestDialog returns the most recently shown dialog, which is the one the click just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.a0c).performClick();
        // Confirming takes the count from 1 down to 0.
        assertEquals(0, PreferenceHelper.getInt("trialvoucher_receive_count"));
        assertEquals(View.GONE, screen.findViewById(R.id.pk).getVisibility());
    }

    @Test
    public void aLockedResultsCoverIsGoneOnTheNextHandsQuestions() {
        PrePalmContentA screen = openFromPicker(R.id.j9).get();
        for (int position : new int[]{0, 1, 3, 2}) {
            pick(screen, R.id.pm, R.id.po, position);
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pk).getVisibility());
        screen.findViewById(R.id.pr).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pm).getVisibility());
        // After clicking R.id.pr the grid pm is back and pk is gone, so the cover belongs to the
        // shown result and does not persist into the next questions.
        assertEquals(View.GONE, screen.findViewById(R.id.pk).getVisibility());
    }
}
