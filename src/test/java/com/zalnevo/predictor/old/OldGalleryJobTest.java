/*
 * Walks the aging feature from its camera screen to its result page under A/B group g, with the
 * camera, permissions and external storage arranged up front. One test registers a back and a
 * front camera and checks which one opens and which one the switch reopens. Another crops a
 * two-coloured landscape picture and checks the crop's shape and turn. The longest follows one
 * gallery picture through crop, upload and the server result, first with a subscription and then
 * without one. pickFromGallery serves the last two tests, and the group, subscription, picture,
 * reflection and polling helpers come from OldResultRulesTest.
 */
package com.zalnevo.predictor.old;

import static com.zalnevo.predictor.old.OldResultRulesTest.becomeVip;
import static com.zalnevo.predictor.old.OldResultRulesTest.field;
import static com.zalnevo.predictor.old.OldResultRulesTest.notVip;
import static com.zalnevo.predictor.old.OldResultRulesTest.useGroup;
import static com.zalnevo.predictor.old.OldResultRulesTest.waitFor;
import static com.zalnevo.predictor.old.OldResultRulesTest.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.old.camera2.CameraView;
import com.zalnevo.predictor.old.clip.CutPicActivity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The aging job's entry screen: the camera (Robolectric's camera shadows stand in for the device),
 * and the gallery path, where a picture file is picked, cropped, uploaded (S3 and backend
 * stand-ins) and aged on the server (A/B group "g").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldGalleryJobTest {

    /**
     * Robolectric's application for the running test, set again in each setUp.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // StandIns.start() runs first, before any screen that sends requests is opened.
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // The group must be written before any screen reads it; useGroup also drops the cached A/B
        // manager.
        useGroup("g");
        // External storage reports as mounted in every test, and the three permissions are held
        // from the start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void cameraOpensOnResumeAndTheSwitchReopensTheOtherOne() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Ids 0 and 1 are the only cameras registered, so the back camera is id 0 and the front
        // one is id 1.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // setup() resumes the screen, and resuming is what opens the camera checked below.
        ActivityController<PreOldMainA> controller = Robolectric.buildActivity(PreOldMainA.class).setup();
        CameraView camera = controller.get().findViewById(R.id.b4);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // bc switches the facing, after which the view has reopened with id 1.
        controller.get().findViewById(R.id.bc).performClick();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, camera.getFacing());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Pausing must stop the preview; showingPreview is read through reflection.
        controller.pause();
        assertFalse((Boolean) field(camera, "showingPreview"));
        // The registered camera infos are removed at the end of the test.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void rotatedCropOfALargePictureIsTheSquareTheCircleShowsTurnedAsShown() throws Exception {
        // 1600x1200, red left half and blue right half: decoded at a sample above 1, and once
        // turned clockwise the red half is on top.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Red covers x from 0 to 800, the left half, and blue stays on the right half.
        canvas.drawRect(0, 0, 800, 1200, red);
        File file = new File(app.getFilesDir(), "wide.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 shifts colours slightly, which is why the checks below use
            // thresholds rather than exact values.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }

        // Drops PreferenceHelper's cached store, so this test reads its own application's
        // preferences.
        PreferenceHelper.clear();
        CutPicActivity cut = Robolectric.buildActivity(CutPicActivity.class, pickFromGallery(file.getPath())).setup().get();
        // The picture is decoded off the main thread; waitFor idles the looper until the crop view
        // has a drawable.
        waitFor(() -> ((ImageView) cut.findViewById(R.id.f6)).getDrawable() != null);
        // sampleSize is the crop screen's decode sample; a value above 1 means the 1600x1200 file
        // was not decoded at full size.
        assertTrue((Integer) field(cut, "sampleSize") > 1);
        // b9 is pressed once before confirming; the colour checks below expect the picture turned
        // clockwise once.
        cut.findViewById(R.id.b9).performClick();
        // b8 confirms the crop and kw accepts the dialog, after which the cut file is written and
        // the next screen starts.
        cut.findViewById(R.id.b8).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.kw).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        // The crop's file path travels in the started intent under aged_effect_file_path.
        Bitmap crop = BitmapFactory.decodeFile(shadowOf(app).getNextStartedActivity().getStringExtra("aged_effect_file_path"));
        assertEquals(crop.getWidth(), crop.getHeight());
        // Samples the middle column a quarter and three quarters of the way down: in a 400-pixel
        // square, (200, 100) must be red and (200, 300) blue.
        int top = crop.getPixel(crop.getWidth() / 2, crop.getHeight() / 4);
        int bottom = crop.getPixel(crop.getWidth() / 2, crop.getHeight() * 3 / 4);
        // The bounds of above 200 and below 60 leave room for JPEG and scaling noise.
        assertTrue(Color.red(top) > 200 && Color.blue(top) < 60);
        assertTrue(Color.blue(bottom) > 200 && Color.red(bottom) < 60);
    }

    /** The camera screen's album button, then the picked file: returns the crop screen's intent. */
    private Intent pickFromGallery(String picture) {
        // A new camera screen is built on each call.
        PreOldMainA main = Robolectric.buildActivity(PreOldMainA.class).setup().get();
        main.findViewById(R.id.b1).performClick();
        // The album button starts the picker for a result, so its intent is read from the
        // for-result list.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Replies as the system picker would, with the file's Uri as data.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture))));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(CutPicActivity.class.getName(), crop.getComponent().getClassName());
        // The camera screen finishes once it hands the picture to the crop screen.
        assertTrue(main.isFinishing());
        // Cleared so that callers' later polls for a started activity only see screens started
        // after this point.
        shadowOf(app).clearNextStartedActivities();
        return crop;
    }

    @Test
    public void galleryPictureIsCroppedUploadedAndAgedForAVipOnly() throws Exception {
        // writePicture draws the face test picture; its path must come back unchanged in the
        // upload intent.
        String picture = writePicture(new File(app.getFilesDir(), "gallery.jpg"));

        // Camera screen: the album button opens the gallery; the picked file goes to the crop.
        Intent crop = pickFromGallery(picture);

        // Crop: confirm (after the one-time photo consent) cuts the circle and opens the upload.
        CutPicActivity cut = Robolectric.buildActivity(CutPicActivity.class, crop).setup().get();
        ImageView clip = cut.findViewById(R.id.f6);
        waitFor(() -> clip.getDrawable() != null);
        // Advances the main looper's clock by a second, so delayed work posted while loading runs
        // before the confirm click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cut.findViewById(R.id.b8).performClick();
        // kw is the accept button of the dialog that confirming opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.kw).performClick();
        try { waitFor(() -> shadowOf(app).peekNextStartedActivity() != null); } catch (AssertionError e) {
            System.out.println("DBG toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " fin=" + cut.isFinishing() + " storage=" + Environment.getExternalStorageState() + " out=" + field(cut, "outputPath") + " sample=" + field(cut, "sampleSize"));
            throw e; }
        Intent upload = shadowOf(app).getNextStartedActivity();
        assertEquals(PreOldUploadA.class.getName(), upload.getComponent().getClassName());
        // The original picture path is passed on beside the circle crop.
        assertEquals(picture, upload.getStringExtra("aged_original_file_path"));
        Bitmap circle = BitmapFactory.decodeFile(upload.getStringExtra("aged_effect_file_path"));
        // The circle is cut from a square, so its width and height match.
        assertEquals(circle.getWidth(), circle.getHeight());

        // Upload: S3, then face detection, then the result page with the grow request.
        PreOldUploadA uploading = Robolectric.buildActivity(PreOldUploadA.class, upload).setup().get();
        // Waits up to 30 seconds, since the upload, detection and result steps run in the
        // background.
        assertTrue(StandIns.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 30000));
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(PreOldResultA.class.getName(), result.getComponent().getClassName());
        // post_entity must be set, since the result intent is reused for both result pages below.
        assertNotNull(result.getSerializableExtra("post_entity"));
        uploading.finish();

        // A VIP sees the aged face at 65, fetched from the server's image address.
        becomeVip();
        PreOldResultA vip = Robolectric.buildActivity(PreOldResultA.class, result).setup().get();
        // bytes65 is filled once the aged image has been fetched, and it must decode as a picture.
        assertTrue(StandIns.waitFor(() -> field(vip, "bytes65") != null, 30000));
        byte[] aged = (byte[]) field(vip, "bytes65");
        assertNotNull(BitmapFactory.decodeByteArray(aged, 0, aged.length));
        // gq is hidden and the 65 button gi takes clicks.
        assertEquals(View.GONE, vip.findViewById(R.id.gq).getVisibility());
        assertTrue(vip.findViewById(R.id.gi).isClickable());
        vip.finish();

        // Without a subscription the screen opens the SVIP offer and shows only a blurred, locked
        // preview; nothing is asked of the server.
        notVip();
        ActivityController<PreOldResultA> lockedPage = Robolectric.buildActivity(PreOldResultA.class, result).setup();
        PreOldResultA locked = lockedPage.get();
        // The condition never holds, so this only lets the looper and background threads run for
        // half a second. That gives any request a chance to land before bytes65 is checked for
        // null, and the returned result is ignored.
        StandIns.waitFor(() -> false, 500);
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(svipInsideActivity.class.getName(), offer.getComponent().getClassName());
        assertNull(field(locked, "bytes65"));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.gq).getVisibility());
        // The save button gx stays hidden while the page is locked, and the age buttons ge and gi
        // take no clicks.
        assertEquals(View.GONE, locked.findViewById(R.id.gx).getVisibility());
        assertFalse(locked.findViewById(R.id.ge).isClickable());
        assertFalse(locked.findViewById(R.id.gi).isClickable());

        // "Check your result" opens the offer; back from it with a purchase, the result and Save
        // show.
        shadowOf(app).clearNextStartedActivities();
        locked.findViewById(R.id.gq).performClick();
        assertEquals(svipInsideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Stopping and restarting the same controller plays the return from the offer; the
        // purchase lands in between, so the resumed page sees it.
        lockedPage.pause().stop();
        becomeVip();
        lockedPage.restart().resume();
        // On resume the page checks the subscription again: gq goes and gx shows without the page
        // being rebuilt.
        assertEquals(View.GONE, locked.findViewById(R.id.gq).getVisibility());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.gx).getVisibility());
    }
}
