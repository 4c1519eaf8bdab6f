/*
 * Tests the face-reading questionnaire. openFromMenu taps a menu button and builds
 * FaceReaderContentActivity from the intent it started. pick taps a cell in the option grid, and
 * the text and imageRes helpers read back what the screen shows. One test answers the four eye
 * steps and checks the joined result paragraphs, the result image, and that view o_ stays hidden
 * across a restart. The other continues to the three nose steps, where a non-VIP user sees o_, and
 * button oa opens svipActivityC with entrance 21.
 */
package com.zalnevo.predictor.facereader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.svip.svipC.svipActivityC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FaceReaderTest {

    /** Reads this test's own preference store, not the one an earlier test cached. */
    @Before
    public void freshPreferences() {
        PreferenceHelper.clear();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static int imageRes(Activity activity, int id) {
        // Resource id of the shown drawable, taken from its Robolectric shadow.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the option at this grid position, as a user does. */
    public static void pick(Activity activity, int gridId, int cellId, int position) {
        GridView grid = activity.findViewById(gridId);
        // The adapter is asked for a fresh cell (convertView null) and that cell's child is
        // clicked, so this relies on getView attaching the click listener to the child.
        grid.getAdapter().getView(position, null, grid).findViewById(cellId).performClick();
    }

    private static ActivityController<FaceReaderContentActivity> openFromMenu(int buttonId) {
        FaceReaderMainActivity menu = Robolectric.buildActivity(FaceReaderMainActivity.class).setup().get();
        menu.findViewById(buttonId).performClick();
        // The content screen is built from the exact intent the menu button started, so its extras
        // select the questionnaire.
        Intent next = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(FaceReaderContentActivity.class, next).setup();
    }

    private static String paragraphs(Activity activity, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // Joins paragraphs with one blank line between them and none before the first, as the
            // result text is expected to be.
            text.append(text.length() == 0 ? "" : "\n\n").append(activity.getString(id));
        }
        return text.toString();
    }

    @Test
    public void eyesAnswersSelectTheirParagraphsAndStayFree() {
        ActivityController<FaceReaderContentActivity> controller = openFromMenu(R.id.i4);
        FaceReaderContentActivity screen = controller.get();
        assertEquals(screen.getString(R.string.co), text(screen, R.id.oi));
        // The progress label shows the current step and the step count: four steps in this
        // section.
        assertEquals("(1/4)", text(screen, R.id.ok));
        assertEquals(screen.getString(R.string.df), text(screen, R.id.op));

        pick(screen, R.id.ob, R.id.oh, 2);
        assertEquals("(2/4)", text(screen, R.id.ok));
        pick(screen, R.id.ob, R.id.oh, 0);
        // Step 3, option 0 is the paragraph the code reads by its number 0x7f1000ab.
        assertEquals(screen.getString(R.string.dn), text(screen, R.id.op));
        pick(screen, R.id.ob, R.id.oh, 0);
        // The grid at the fourth step offers six options, so position 5 is its last.
        assertEquals(6, ((GridView) screen.findViewById(R.id.ob)).getAdapter().getCount());
        pick(screen, R.id.ob, R.id.oh, 5);

        // After the last answer, result area oo is visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.oo).getVisibility());
        // Checks that the literal id used below is the id of face_reading_c1_r3_o1.
        assertEquals(0x7f1000ab, R.string.face_reading_c1_r3_o1);
        assertEquals(paragraphs(screen, R.string.di, R.string.dk, 0x7f1000ab, R.string.dx),
                text(screen, R.id.ol));
        assertEquals(R.drawable.oq, imageRes(screen, R.id.om));
        // View o_ stays hidden here for a user without a purchase.
        assertEquals(View.GONE, screen.findViewById(R.id.o_).getVisibility());
        // Back in the app, the free result is still uncovered.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.o_).getVisibility());
    }

    @Test
    public void noseAfterContinueStaysLockedForNonVip() {
        ActivityController<FaceReaderContentActivity> controller = openFromMenu(R.id.i4);
        FaceReaderContentActivity screen = controller.get();
        // Answers all four eye steps before continue is tapped.
        for (int position : new int[]{0, 1, 2, 3}) {
            pick(screen, R.id.ob, R.id.oh, position);
        }
        // Button oj continues to the next section, which has three steps.
        screen.findViewById(R.id.oj).performClick();
        assertEquals(screen.getString(R.string.cr), text(screen, R.id.oi));
        assertEquals("(1/3)", text(screen, R.id.ok));
        pick(screen, R.id.ob, R.id.oh, 1);
        pick(screen, R.id.ob, R.id.oh, 0);
        pick(screen, R.id.ob, R.id.oh, 2);

        assertEquals(paragraphs(screen, R.string.ew, R.string.ey, R.string.f3), text(screen, R.id.ol));
        // For a user without VIP, o_ covers this result and o9 shows drawable ge.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.o_).getVisibility());
        assertEquals(R.drawable.ge, imageRes(screen, R.id.o9));

        controller.pause().stop().restart().start().resume();
        // The cover stays after a full pause-to-resume cycle.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.o_).getVisibility());

        // Tapping oa starts svipActivityC with entrance 21.
        screen.findViewById(R.id.oa).performClick();
        Intent svip = shadowOf(screen).getNextStartedActivity();
        assertEquals(svipActivityC.class.getName(), svip.getComponent().getClassName());
        assertEquals(21, svip.getIntExtra("subscribe_entrance", 0));
    }
}
