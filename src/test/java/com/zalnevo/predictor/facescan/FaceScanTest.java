/*
 * Tests the pre face scan feature. scanFromGallery runs pick, crop and upload, returns the result
 * screen's intent, and hands back the uploaded file's path through a one-element array. Without
 * VIP, the result screen starts the subscription screen with entrance 26 and hides list ic. After
 * buyVip and a restart, or with the ad_one_chance flag stored, the list is shown. The expected row
 * texts come from the uploaded picture's decoded size and MD5-derived scores. A 24-pixel picture
 * raises an error dialog whose ba button closes the upload screen without starting anything.
 */
package com.zalnevo.predictor.facescan;

import static com.zalnevo.predictor.faceanalysis.UploadFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.faceanalysis.UploadFlow;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.svip.svipInside.svipInsideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FaceScanTest {

    @Before
    public void setUp() {
        UploadFlow.reset();
    }

    /** Uploads a gallery picture through the face scan screens; returns the result screen's intent. */
    private static Intent scanFromGallery(int rgb, String[] effect) throws Exception {
        Intent upload = UploadFlow.pickAndCrop(PreFaceScanMainActivity.class, R.id.os, UploadFlow.picture(300, 400, rgb));
        // The one-element array carries the uploaded path out, since the return value is already
        // the result intent.
        effect[0] = upload.getStringExtra("aged_effect_file_path");
        PreFaceScanUploadActivity scan = Robolectric.buildActivity(PreFaceScanUploadActivity.class, upload).setup().get();
        Intent result = UploadFlow.next(scan);
        assertEquals(PreFaceScanResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    @Test
    public void resultIsLockedUntilTheUserSubscribesThenShowsTheScan() throws Exception {
        String[] effect = new String[1];
        Intent result = scanFromGallery(0x6080C0, effect);

        // The controller is kept so the activity can be cycled after the purchase.
        ActivityController<PreFaceScanResultActivity> controller = Robolectric.buildActivity(PreFaceScanResultActivity.class, result).setup();
        PreFaceScanResultActivity page = controller.get();
        // The result screen starts the subscription screen by itself during setup; next polls
        // until it does.
        Intent svip = UploadFlow.next(page);
        assertEquals(svipInsideActivity.class.getName(), svip.getComponent().getClassName());
        assertEquals(26, svip.getIntExtra("subscribe_entrance", 0));
        assertEquals(View.GONE, page.findViewById(R.id.ic).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.i9).getVisibility());

        // Back from the subscription screen with a purchase: the scan is shown.
        UploadFlow.buyVip();
        // After the purchase, the pause-to-resume cycle shows list ic and hides i9.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ic).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.i9).getVisibility());
        UploadFlow.layout(page);

        // The stand-in reads the face off the uploaded picture: its size, then the eye and mouth lines.
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without keeping a
        // bitmap, and those are all the texts need.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(effect[0], size);
        byte[] digest = UploadFlow.digest(effect[0]);
        RecyclerView rows = page.findViewById(R.id.id);
        assertEquals(3, rows.getChildCount());
        View face = rows.getChildAt(0);
        // The first row's score comes from digest byte 12, so it is 60 to 99.
        assertEquals(String.valueOf(UploadFlow.score(digest, 12)), text(face, R.id.ie));
        assertTrue(text(face, R.id.i_).startsWith("Your face is " + size.outWidth + " by " + size.outHeight + " pixels"));
        // The face row's description has exactly two lines.
        assertEquals(2, text(face, R.id.i_).split("\n").length);
        assertStyle(face, R.color.cr, R.drawable.gm);
        View eye = rows.getChildAt(1);
        // The eye line sits at three eighths of the uploaded height with integer math: a height of
        // 400 gives 400 * 3 / 8 = 150. The size is read from the uploaded file, not taken from the
        // 300x400 picture picked.
        assertEquals("The eye line sits at " + size.outHeight * 3 / 8 + " pixels from the top.\nContrast there reads "
                + UploadFlow.score(digest, 14) + " of 100.", text(eye, R.id.i_));
        assertStyle(eye, R.color.cq, R.drawable.gl);
        assertStyle(rows.getChildAt(2), R.color.cs, R.drawable.gn);
    }

    /**
     * Each row's score text colour and icon must match the given colour and drawable resources.
     */
    private static void assertStyle(View row, int color, int icon) {
        assertEquals(row.getResources().getColor(color), ((TextView) row.findViewById(R.id.ie)).getCurrentTextColor());
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.ib)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aOneTimeChanceShowsTheScanForTheWholeVisit() throws Exception {
        Intent result = scanFromGallery(0xA0A0A0, new String[1]);
        // A finished rewarded video leaves one free look.
        PreferenceHelper.putBoolean("ad_one_chance", true);

        ActivityController<PreFaceScanResultActivity> controller = Robolectric.buildActivity(PreFaceScanResultActivity.class, result).setup();
        PreFaceScanResultActivity page = controller.get();
        // With the flag stored, the page starts nothing, so no subscription screen opens.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ic).getVisibility());
        // Even after a full restart the list stays visible and ia stays hidden, so the free look
        // lasts beyond the first resume.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ic).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ia).getVisibility());
    }

    @Test
    public void anUnreadableFaceClosesTheScanOnRetry() throws Exception {
        // Hands a 24x24 picture straight to the upload screen, skipping pick and crop.
        Intent intent = new Intent().putExtra("aged_effect_file_path", UploadFlow.picture(24, 24, 0x808080).getPath());
        PreFaceScanUploadActivity scan = Robolectric.buildActivity(PreFaceScanUploadActivity.class, intent).setup().get();
        Dialog dialog = UploadFlow.errorDialog();
        assertEquals(scan.getString(R.string.cs), text(dialog.getWindow().getDecorView(), R.id.bb));
        // Unlike face analysis, retry here finishes the screen and starts no other activity.
        dialog.findViewById(R.id.ba).performClick();
        assertTrue(scan.isFinishing());
        assertEquals(null, shadowOf(scan).getNextStartedActivity());
    }
}
