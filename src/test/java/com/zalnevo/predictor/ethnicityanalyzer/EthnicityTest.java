/*
 * Runs the ethnicity feature end to end through UploadFlow: pick and crop on the main screen,
 * upload, then the result screen. For a non-VIP user the result page starts the subscription
 * screen with entrance 16, shows view gz and hides list j7. After buyVip and an activity restart,
 * six rows appear. The test then recomputes the expected percentages from the MD5 of the uploaded
 * file and checks each row's name, percentage and bar width in descending score order.
 */
package com.zalnevo.predictor.ethnicityanalyzer;

import static com.zalnevo.predictor.faceanalysis.UploadFlow.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.faceanalysis.UploadFlow;
import com.zalnevo.predictor.svip.svipInside.svipInsideActivity;
import com.zalnevo.predictor.testing.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EthnicityTest {

    @Before
    public void setUp() {
        // Clears preferences, the uploader singleton, open dialogs and recorded started intents
        // left by earlier tests.
        UploadFlow.reset();
    }

    @Test
    public void lockedForNonVipThenShowsTheStandInShareSortedWithScaledBars() throws Exception {
        Intent upload = UploadFlow.pickAndCrop(EthnicityAnalyzerMainActivity.class, R.id.b1, UploadFlow.picture(320, 420, 0xB07050));
        // Path of the cropped file that is uploaded; its bytes are hashed later to predict the
        // scores.
        String effect = upload.getStringExtra("aged_effect_file_path");
        EthnicityAnalyzerUploadActivity scan = Robolectric.buildActivity(EthnicityAnalyzerUploadActivity.class, upload).setup().get();
        Intent result = UploadFlow.next(scan);
        assertEquals(EthnicityAnalyzerResultActivity.class.getName(), result.getComponent().getClassName());

        ActivityController<EthnicityAnalyzerResultActivity> controller = Robolectric.buildActivity(EthnicityAnalyzerResultActivity.class, result).setup();
        EthnicityAnalyzerResultActivity page = controller.get();
        Intent svip = UploadFlow.next(page);
        assertEquals(svipInsideActivity.class.getName(), svip.getComponent().getClassName());
        assertEquals(16, svip.getIntExtra("subscribe_entrance", 0));
        assertEquals(View.VISIBLE, page.findViewById(R.id.gz).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.j7).getVisibility());

        UploadFlow.buyVip();
        // The full pause-to-resume cycle brings the page back as after returning from the
        // subscription screen, now with the purchase saved by buyVip.
        controller.pause().stop().restart().start().resume();
        RecyclerView rows = page.findViewById(R.id.j7);
        // Polls up to 30 seconds until the adapter holds six rows, since they arrive
        // asynchronously.
        StandIns.waitFor(() -> rows.getAdapter().getItemCount() == 6, 30_000);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.gz).getVisibility());

        // The stand-in weighs six categories from the upload's digest, the detected one by far the most.
        byte[] digest = UploadFlow.digest(effect);
        // The detected category is 1 to 6; for example, digest[2] = 0xFF = 255 gives 255 % 6 = 3,
        // so category 4.
        int detected = 1 + (digest[2] & 0xFF) % 6;
        int[] names = {R.string.bl, R.string.bj, R.string.bk, R.string.bn, R.string.bm, R.string.bo};
        double[] weights = new double[6];
        double total = 0;
        for (int i = 0; i < 6; i++) {
            // Each weight is a digest byte plus 1, so 1 to 256, plus 400 for the detected
            // category; its weight of at least 401 always beats the others.
            weights[i] = (digest[3 + i] & 0xFF) + 1 + (i + 1 == detected ? 400 : 0);
            total += weights[i];
        }
        List<Integer> order = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4, 5));
        double[] scores = new double[6];
        for (int i = 0; i < 6; i++) {
            // Share in percent, rounded to one decimal: a weight of 500 out of 1000 gives
            // round(500000 / 1000) = 500, then / 10.0 = 50.0.
            scores[i] = Math.round(weights[i] * 1000 / total) / 10.0;
        }
        // Sorts by descending score; List.sort is stable, so equal scores keep their category
        // order.
        order.sort((a, b) -> Double.compare(scores[b], scores[a]));
        assertEquals(detected - 1, (int) order.get(0));

        UploadFlow.layout(page);
        // The rows are drawn once between two layout passes, so the widths read below are those
        // after drawing and a fresh layout.
        rows.draw(new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888)));
        UploadFlow.layout(page);
        // The full bar width is the display width minus the dn dimension.
        int maxWidth = page.getResources().getDisplayMetrics().widthPixels - (int) page.getResources().getDimension(R.dimen.dn);
        int minimum = (int) page.getResources().getDimension(R.dimen.dl);
        assertEquals(6, rows.getChildCount());
        for (int row = 0; row < 6; row++) {
            int category = order.get(row);
            View item = rows.getChildAt(row);
            assertEquals(page.getString(names[category]), text(item, R.id.h6));
            assertEquals(scores[category] + "%", text(item, R.id.h7));
            // Bar width is score / (100 / maxWidth); for example, 50.0 with maxWidth 1000 gives
            // 500. A bar under 15% of maxWidth is expected at the dl minimum instead.
            int bar = (int) (scores[category] / (100f / maxWidth));
            assertEquals(bar / (float) maxWidth < 0.15 ? minimum : bar, item.findViewById(R.id.h5).getWidth());
            // Track h4 always spans maxWidth, whatever the score.
            assertEquals(maxWidth, item.findViewById(R.id.h4).getWidth());
        }
    }
}
