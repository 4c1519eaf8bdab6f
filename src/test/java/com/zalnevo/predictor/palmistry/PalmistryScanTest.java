/*
 * Robolectric tests of the palm scan upload and result screens, run against the local services
 * that StandIns starts. A one-colour JPEG is written to the cache dir and its path and size are
 * handed to PrePalmistryScanUploadA as extras. StandIns.waitFor then pumps the main looper and the
 * upload service until the screen either starts PrePalmistryScanResultA or shows ErrorDialog.
 * Before each test, preferences are cleared, S3Uploader's static instance field is set to null and
 * the shared ErrorDialog is dismissed, so state from an earlier test in the same sandbox is not
 * seen again.
 */
package com.zalnevo.predictor.palmistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.httpcontrol.client.ErrorDialog;
import com.zalnevo.predictor.httpcontrol.upload.S3Uploader;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.svip.svipInside.svipInsideActivity;
import com.zalnevo.predictor.testing.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PalmistryScanTest {

    @Before
    public void startStandIns() {
        // On calls after the first, start only re-applies the proxy and trust-store settings.
        StandIns.start();
        PreferenceHelper.clear();
        ReflectionHelpers.setStaticField(S3Uploader.class, "instance", null);
        ErrorDialog.getInstance().dismiss();
    }

    /** Opens the upload screen for a palm picture saved on the device, as PhotoPicker does after the crop. */
    private static PrePalmistryScanUploadA upload(int width, int height) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file is created under the app's cache dir, so the upload screen reads it from the
        // app's own storage.
        File picture = File.createTempFile("palm", ".jpg", app.getCacheDir());
        Files.write(picture.toPath(), StandIns.jpeg(width, height, 0xD8A080));
        Intent intent = new Intent(app, PrePalmistryScanUploadA.class)
                .putExtra("aged_effect_file_path", picture.getPath())
                .putExtra("palmistry_bitmap_width", width)
                .putExtra("palmistry_bitmap_height", height);
        return Robolectric.buildActivity(PrePalmistryScanUploadA.class, intent).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void palmPictureIsReadByTheBackendAndListedOnceUnlocked() throws Exception {
        PrePalmistryScanUploadA upload = upload(240, 320);
        // waitFor pumps about every 20 ms for up to 30 seconds. Peek does not consume the intent,
        // so the getNextStartedActivity call below still returns it.
        assertTrue(StandIns.waitFor(() -> shadowOf(upload).peekNextStartedActivity() != null, 30_000));
        Intent resultIntent = shadowOf(upload).getNextStartedActivity();
        assertEquals(PrePalmistryScanResultA.class.getName(), resultIntent.getComponent().getClassName());

        // A non-VIP user with no free chance is sent to the subscription screen; the list stays hidden.
        ActivityController<PrePalmistryScanResultA> controller =
                Robolectric.buildActivity(PrePalmistryScanResultA.class, resultIntent).setup();
        Activity result = controller.get();
        // setup() alone is enough for the result screen to start the subscription screen.
        Intent svip = shadowOf(result).getNextStartedActivity();
        assertEquals(svipInsideActivity.class.getName(), svip.getComponent().getClassName());
        // Entrance 14 is the number this result screen sends; the default of 0 makes a missing
        // extra fail too.
        assertEquals(14, svip.getIntExtra("subscribe_entrance", 0));
        assertEquals(result.getString(R.string.jh), ((TextView) result.findViewById(R.id.h3)).getText().toString());
        RecyclerView list = result.findViewById(R.id.l8);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.l1).getVisibility());

        // Coming back with the day's free chance (earned by a watched video) shows the list.
        PreferenceHelper.put("ad_day_chance", true);
        // Going through stop, restart, start and resume lets the screen read ad_day_chance again
        // before the list is checked.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.l1).getVisibility());
        // RecyclerView creates child views only after measure and layout. The exact 480 by 4000
        // size leaves room for all three cards, so getChildCount can count them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        assertEquals(3, list.getChildCount());
        // The cards come in a fixed order: life, wisdom, emotion, with titles je, jc and jd.
        int[] titles = {R.string.je, R.string.jc, R.string.jd};
        String[] lines = {"life", "wisdom", "emotion"};
        for (int i = 0; i < 3; i++) {
            View card = list.getChildAt(i);
            assertEquals(result.getString(titles[i]), text(card, R.id.l_));
            // The score may be any whole number of digits; only the text format is fixed.
            assertTrue(text(card, R.id.l9).matches("Score: \\d+"));
            assertTrue(text(card, R.id.l2).startsWith("The " + lines[i] + " line runs "));
            assertTrue(text(card, R.id.l2).contains("\nIts depth reads "));
            card.findViewById(R.id.l7).performClick();
            // Clicking R.id.l7 sets the maximum line count of the description to 999.
            assertEquals(999, ((TextView) card.findViewById(R.id.l2)).getMaxLines());
        }
    }

    @Test
    public void pictureWithoutAPalmShowsNoHandAndRetryLeaves() throws Exception {
        PrePalmistryScanUploadA upload = upload(16, 16);
        assertTrue(StandIns.waitFor(() -> ErrorDialog.getInstance().isShowing(), 30_000));
        assertEquals(upload.getString(R.string.jb), text(ErrorDialog.getInstance().dialog.getWindow().getDecorView(), R.id.bb));
        // Clicking R.id.ba finishes the upload screen, and no other activity is started.
        ErrorDialog.getInstance().dialog.findViewById(R.id.ba).performClick();
        assertTrue(upload.isFinishing());
        assertEquals(null, shadowOf(upload).getNextStartedActivity());
    }
}
