/*
 * Robolectric tests of the past-life flow and its image pipeline, run with native graphics so
 * bitmap pixels are really computed. The first test drives the main, upload and result screens
 * through UploadFlow and checks the subscription gate. After buyVip it checks the reading texts,
 * which are derived from the uploaded file's digest and size, and checks the sepia-toned picture.
 * It ends with a result page destroyed while its picture still loads. The second test runs
 * ImageComposer twice on a flat grey bitmap, first with FilterRenderer and then with
 * BlendRenderer, and checks sepia in the middle and a darker colour at the corners.
 */
package com.zalnevo.predictor.pastLife;

import static com.zalnevo.predictor.faceanalysis.UploadFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.faceanalysis.UploadFlow;
import com.zalnevo.predictor.pastLife.render.BlendRenderer;
import com.zalnevo.predictor.pastLife.render.FilterRenderer;
import com.zalnevo.predictor.pastLife.render.ImageComposer;
import com.zalnevo.predictor.svip.svipInside.svipInsideActivity;
import com.zalnevo.predictor.testing.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PastLifeTest {

    @Before
    public void setUp() {
        // UploadFlow.reset runs before each test so the flow starts from a known state.
        UploadFlow.reset();
    }

    @Test
    public void lockedForNonVipThenShowsTheReadingAndTheComposedPicture() throws Exception {
        Intent upload = UploadFlow.pickAndCrop(PrePastLifeMainActivity.class, R.id.ty, UploadFlow.picture(300, 400, 0x5090D0));
        // This is the file actually uploaded. Its digest and decoded size later give the expected
        // reading.
        String effect = upload.getStringExtra("aged_effect_file_path");
        ActivityController<PrePastLifeUploadActivity> scanning = Robolectric.buildActivity(PrePastLifeUploadActivity.class, upload).setup();
        Intent result = UploadFlow.next(scanning.get());
        assertEquals(PrePastLifeResultActivity.class.getName(), result.getComponent().getClassName());
        // Back on the scan screen, the finished upload is not started again.
        int uploads = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().size();
        scanning.pause().stop().restart().start().resume();
        assertEquals(uploads, shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().size());

        ActivityController<PrePastLifeResultActivity> controller = Robolectric.buildActivity(PrePastLifeResultActivity.class, result).setup();
        PrePastLifeResultActivity page = controller.get();
        // A non-VIP result page immediately starts the subscription screen with entrance 27.
        Intent svip = UploadFlow.next(page);
        assertEquals(svipInsideActivity.class.getName(), svip.getComponent().getClassName());
        assertEquals(27, svip.getIntExtra("subscribe_entrance", 0));
        controller.pause().stop().restart().start().resume();
        // Coming back without buying keeps ux and uy shown and v1 hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ux).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.uy).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.v1).getVisibility());

        UploadFlow.buyVip();
        controller.pause().stop().restart().start().resume();
        ImageView image = page.findViewById(R.id.v0);
        // The picture arrives asynchronously; waitFor pumps until the ImageView holds a
        // BitmapDrawable.
        assertTrue(StandIns.waitFor(() -> image.getDrawable() instanceof BitmapDrawable, 30_000));
        assertEquals(View.GONE, page.findViewById(R.id.ux).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.v1).getVisibility());

        // The stand-in's reading comes from the upload's digest and size.
        byte[] digest = UploadFlow.digest(effect);
        Bitmap uploaded = BitmapFactory.decodeFile(effect);
        // The first two digest bytes form a number from 0 to 65535, and mod 800 puts the birth
        // year in 1000 to 1799; bytes 0x01 and 0x02 give 258, so born is 1258. The low six bits of
        // the third byte add 0 to 63 to a lifetime of 20 years.
        int born = 1000 + ((digest[0] & 0xFF) << 8 | (digest[1] & 0xFF)) % 800;
        assertEquals(page.getString(R.string.l0) + ":born " + born + ", lived " + (20 + (digest[2] & 0x3F)) + " years",
                text(page.findViewById(R.id.uv), R.id.uw));
        // The population is the decoded pixel count divided by 10 with integer division; a 300x400
        // file would give 12000.
        assertEquals(page.getString(R.string.l2) + ":a craftsman in a town of " + uploaded.getWidth() * uploaded.getHeight() / 10
                + " souls", text(page.findViewById(R.id.uv), R.id.v3));

        // The picture it returned (the upload) is shown sepia-toned; the middle is outside the vignette.
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The helper's float sepia may round differently from the renderer, so each channel may
        // differ by up to 4.
        assertNear(sepia(uploaded.getPixel(uploaded.getWidth() / 2, uploaded.getHeight() / 2)),
                shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), 4);

        // A page left while its picture is still downloading: the picture comes to a destroyed page.
        ActivityController<PrePastLifeResultActivity> left = Robolectric.buildActivity(PrePastLifeResultActivity.class, result).setup();
        View reading = left.get().findViewById(R.id.uv);
        // The test waits until the reading is shown, then destroys the page before checking that
        // v1 still becomes visible on it.
        assertTrue(StandIns.waitFor(() -> text(reading, R.id.uw).startsWith(page.getString(R.string.l0)), 30_000));
        left.pause().stop().destroy();
        assertTrue(StandIns.waitFor(() -> left.get().findViewById(R.id.v1).getVisibility() == View.VISIBLE, 30_000));
    }

    @Test
    public void composedPictureIsSepiaWithCornersDarkenedTowardsTheEdgeColour() {
        Context context = RuntimeEnvironment.getApplication();
        // A flat grey source makes each expected output pixel a single known colour.
        Bitmap source = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(128, 128, 128));

        ImageComposer composer = new ImageComposer(90, 60);
        composer.applyFilter(new FilterRenderer(context, source));
        Bitmap filtered = composer.compose();
        // Each composer is released after compose. The filtered bitmap then becomes the input of a
        // second, fresh composer.
        composer.release();
        composer = new ImageComposer(90, 60);
        composer.applyFilter(new BlendRenderer(context, filtered));
        Bitmap composed = composer.compose();
        composer.release();

        // Sepia of grey 128: red 128 × 1.351 = 172.9 rounds to 173, green 128 × 1.203 = 154.0
        // gives 154, and blue 128 × 0.937 = 119.9 gives 120.
        int sepiaGrey = Color.rgb(173, 154, 120);
        assertNear(sepiaGrey, filtered.getPixel(0, 0), 2);
        // The middle pixel and (60, 40) are still untouched by the vignette, so they keep the
        // plain sepia grey.
        assertNear(sepiaGrey, composed.getPixel(45, 30), 2);
        assertNear(sepiaGrey, composed.getPixel(60, 40), 2);
        // At the corners the vignette has reached its edge colour: 173 * 90 / 255 and so on.
        assertNear(Color.rgb(61, 42, 24), composed.getPixel(0, 0), 6);
        // The opposite corner gets the same edge colour.
        assertNear(Color.rgb(61, 42, 24), composed.getPixel(89, 59), 6);
        // The source bitmap is unchanged: composing leaves its size and pixels as they were.
        assertEquals(90, source.getWidth());
        assertEquals(Color.rgb(128, 128, 128), source.getPixel(10, 10));
    }

    /**
     * Each output channel is a weighted sum of the input's red, green and blue. The red weights
     * add up to 1.351, so white would give 345 before the clamp at 255.
     */
    private static int sepia(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.rgb(Math.min(255, Math.round(0.393f * r + 0.769f * g + 0.189f * b)),
                Math.min(255, Math.round(0.349f * r + 0.686f * g + 0.168f * b)),
                Math.min(255, Math.round(0.272f * r + 0.534f * g + 0.131f * b)));
    }

    /**
     * Only red, green and blue are compared, each within the tolerance; alpha is ignored. The
     * message shows both colours in hex.
     */
    private static void assertNear(int expected, int actual, int tolerance) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance);
    }
}
