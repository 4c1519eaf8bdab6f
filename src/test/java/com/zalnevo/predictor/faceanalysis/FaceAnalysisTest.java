/*
 * Tests the face analysis feature in three ways. A gallery picture goes through pick, crop and
 * upload to the result screen, whose six rows and two summary lines are checked against scores
 * derived from the uploaded file's MD5 through UploadFlow.score. FaceAnalysisResultItemView is
 * then driven directly to check how a score maps to a bar width, capped at the row width and
 * floored at a minimum. The last test feeds pictures the detection step rejects, and checks each
 * error message and where each dialog button leads.
 */
package com.zalnevo.predictor.faceanalysis;

import static com.zalnevo.predictor.faceanalysis.UploadFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.testing.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FaceAnalysisTest {

    @Before
    public void setUp() {
        UploadFlow.reset();
    }

    @Test
    public void galleryPhotoIsUploadedAndItsScoresAreShown() throws Exception {
        Intent upload = UploadFlow.pickAndCrop(FaceAnalysisMainActivity.class, R.id.o1, UploadFlow.picture(300, 400, 0xC08060));
        String effect = upload.getStringExtra("aged_effect_file_path");
        FaceAnalysisUploadActivity scan = Robolectric.buildActivity(FaceAnalysisUploadActivity.class, upload).setup().get();
        Intent result = UploadFlow.next(scan);
        assertEquals(FaceAnalysisResultActivity.class.getName(), result.getComponent().getClassName());

        FaceAnalysisResultActivity page = Robolectric.buildActivity(FaceAnalysisResultActivity.class, result).setup().get();
        // Polls up to 30 seconds until view i2 becomes visible, since the result arrives
        // asynchronously.
        assertTrue(StandIns.waitFor(() -> page.findViewById(R.id.i2).getVisibility() == View.VISIBLE, 30_000));
        // Forces a layout at display size so the RecyclerView creates its rows before getChildAt
        // is used.
        UploadFlow.layout(page);

        // The stand-in scores eyes, nose, mouth, skin, expression, shape from the upload's digest.
        byte[] digest = UploadFlow.digest(effect);
        // Digest byte indexes of the six shown scores, in row order; index 11 comes before 9 and
        // 10.
        int[] shown = {6, 7, 8, 11, 9, 10};
        int[] labels = {R.string.c8, R.string.c_, R.string.c9, R.string.c5, R.string.cl, R.string.c7};
        RecyclerView rows = page.findViewById(R.id.hu);
        assertEquals(6, rows.getChildCount());
        double sum = 0;
        for (int i = 0; i < 6; i++) {
            View row = rows.getChildAt(i);
            assertEquals(page.getString(labels[i]), text(row, R.id.hs));
            // Each score is 60 + byte % 40, so 60 to 99; for example, byte 0xC8 = 200 gives 60 + 0
            // = 60.
            assertEquals(String.valueOf(UploadFlow.score(digest, shown[i])), text(row, R.id.ht));
            sum += UploadFlow.score(digest, shown[i]);
        }
        // Mean of the six scores to one decimal: a sum of 450 gives 75.0.
        double finalScore = Math.round(sum / 6 * 10) / 10.0;
        // The headline shows the final score rounded to a whole number, for example 75.
        assertEquals(page.getString(R.string.ci) + " " + Math.round(finalScore), text(page.getWindow().getDecorView(), R.id.hj));
        // The percentage is (final - 50) * 20, rounded to tenths and then to a whole number: 75.0
        // gives 500, then 50.0, so 50%.
        assertEquals(page.getString(R.string.cb) + " " + Math.round(Math.round((finalScore - 50) * 20) / 10.0) + "% "
                + page.getString(R.string.cc), text(page.getWindow().getDecorView(), R.id.hh));
        assertEquals(View.VISIBLE, page.findViewById(R.id.hz).getVisibility());
    }

    @Test
    public void scoreBarWidthFollowsTheScoreWithinTheRow() {
        FaceAnalysisResultItemView bar = new FaceAnalysisResultItemView(Robolectric.setupActivity(android.app.Activity.class));
        int rowWidth = bar.getResources().getDisplayMetrics().widthPixels - (int) bar.getResources().getDimension(R.dimen.dk);
        int minimum = (int) bar.getResources().getDimension(R.dimen.dj);
        // A score of 62 gives 62% of the row width, using integer division.
        assertEquals(rowWidth * 62 / 100, barWidth(bar, 62));
        // A score above 100 is capped at the full row width.
        assertEquals(rowWidth, barWidth(bar, 130));
        // A score of 10 gives a bar below the dj dimension, so the minimum is used.
        assertEquals(minimum, barWidth(bar, 10));
    }

    private static int barWidth(FaceAnalysisResultItemView bar, double score) {
        bar.setScore(score);
        bar.updateBarWidth();
        bar.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        return bar.getLayoutParams().width;
    }

    @Test
    public void detectionStatusesChooseBetweenNewPhotoAndRetry() throws Exception {
        // Two faces (a picture twice as wide as tall): the user is sent back to take another photo.
        FaceAnalysisUploadActivity scan = upload(UploadFlow.picture(200, 80, 0x808080));
        // errorDialog polls the ErrorDialog singleton, which reset() dismisses between tests, so
        // only this upload's dialog can match.
        Dialog dialog = UploadFlow.errorDialog();
        assertEquals(scan.getString(R.string.a8), text(dialog.getWindow().getDecorView(), R.id.bb));
        // Button ba restarts FaceAnalysisMainActivity and finishes the upload screen.
        dialog.findViewById(R.id.ba).performClick();
        assertEquals(FaceAnalysisMainActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scan.isFinishing());

        // No face (too small a picture): the same choice, with its own message.
        scan = upload(UploadFlow.picture(20, 20, 0x808080));
        // The same ErrorDialog singleton is shown again, now with message a_.
        dialog = UploadFlow.errorDialog();
        assertEquals(scan.getString(R.string.a_), text(dialog.getWindow().getDecorView(), R.id.bb));

        // Cancel leaves the feature for the home screen.
        dialog.findViewById(R.id.b_).performClick();
        // Button b_ only finishes the upload screen; nothing else is checked here.
        assertTrue(scan.isFinishing());
    }

    /**
     * Skips pick and crop by handing the file path straight to the upload screen.
     */
    private static FaceAnalysisUploadActivity upload(File picture) {
        Intent intent = new Intent().putExtra("aged_effect_file_path", picture.getPath());
        return Robolectric.buildActivity(FaceAnalysisUploadActivity.class, intent).setup().get();
    }
}
