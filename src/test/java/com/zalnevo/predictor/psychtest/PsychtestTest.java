/*
 * One Robolectric test walks the psych-test screens. The main list holds six tests, and clicking
 * the second one starts PsychtestContentActivity, which is built from that intent. Picking an
 * answer shows the result panel, and continue loads the next test's title and question into the
 * same activity.
 */
package com.zalnevo.predictor.psychtest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ghost.sibyl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PsychtestTest {

    @Test
    public void answeringATestShowsItsResultThenTheNextTest() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        PsychtestMainActivity main = Robolectric.buildActivity(PsychtestMainActivity.class).setup().get();
        ListView tests = main.findViewById(R.id.psychtest_list);
        assertEquals(6, tests.getAdapter().getCount());
        // performItemClick takes a view, a position and an id; passing null for the view still
        // fires the item click for position 1, the second row.
        tests.performItemClick(null, 1, 1); // the fruit basket

        PsychtestContentActivity content = Robolectric.buildActivity(PsychtestContentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(res.getString(R.string.mo), text(content, R.id.psychtest_question));
        ListView options = content.findViewById(R.id.psychtest_list);
        assertEquals(4, options.getAdapter().getCount());
        // The third option's row is built straight from the adapter and its R.id.w8 is clicked,
        // with no list layout pass.
        options.getAdapter().getView(2, null, options).findViewById(R.id.w8).performClick();

        assertEquals(View.VISIBLE, content.findViewById(R.id.psychtest_result).getVisibility());
        assertEquals(res.getString(R.string.mr), text(content, R.id.psychtest_result_text));

        // Continue changes the content in place; no new activity is built for the next test.
        content.findViewById(R.id.psychtest_continue).performClick();
        assertEquals(res.getString(R.string.m6), text(content, R.id.psychtest_title));
        assertEquals(res.getString(R.string.n6), text(content, R.id.psychtest_question));
    }

    /**
     * The helper reads a TextView's current text as a String.
     */
    private static String text(PsychtestContentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
