package com.zalnevo.predictor.faceanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.httpcontrol.client.ErrorDialog;
import com.zalnevo.predictor.httpcontrol.client.LoadingDialog;
import com.zalnevo.predictor.httpcontrol.upload.S3Uploader;
import com.zalnevo.predictor.old.clip.CutPicActivity;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;
import com.zalnevo.predictor.testing.StandIns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

/** Drives the photo features the way a user does: gallery pick, crop, upload, result. */
public final class UploadFlow {
    private UploadFlow() {
    }

    /** Forgets what earlier tests left in the app's singletons: stored preferences, the uploader, open dialogs. */
    public static void reset() {
        StandIns.start();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        PreferenceHelper.clear();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ReflectionHelpers.setStaticField(S3Uploader.class, "instance", null);
        ErrorDialog.getInstance().dismiss();
        LoadingDialog.getInstance().dismiss();
    }

    /** The error dialog, once one is shown. */
    public static Dialog errorDialog() {
        assertTrue(StandIns.waitFor(() -> ErrorDialog.getInstance().isShowing(), 30_000));
        return ErrorDialog.getInstance().dialog;
    }

    /** A picture of the given size and colour in the app's cache, as a gallery file. */
    public static File picture(int width, int height, int rgb) throws Exception {
        File file = File.createTempFile("pick", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), StandIns.jpeg(width, height, rgb));
        return file;
    }

    /** Picks {@code picture} through the main screen's album button and confirms the crop; returns the upload screen's intent. */
    public static Intent pickAndCrop(Class<? extends Activity> main, int albumId, File picture) {
        Activity screen = Robolectric.buildActivity(main).setup().get();
        screen.findViewById(albumId).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(10010, pick.requestCode);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(screen.isFinishing());
        Intent crop = next(screen);
        CutPicActivity cut = Robolectric.buildActivity(CutPicActivity.class, crop).setup().get();
        assertTrue(StandIns.waitFor(() -> ((ImageView) cut.findViewById(R.id.f6)).getDrawable() != null, 10_000));
        cut.findViewById(R.id.b8).performClick();
        // First use: the photo-consent prompt; agreeing saves the crop.
        ShadowDialog.getLatestDialog().findViewById(R.id.kw).performClick();
        return next(cut);
    }

    /** Waits until {@code from} starts an activity and returns the latest one started, forgetting earlier ones. */
    public static Intent next(Activity from) {
        Intent[] started = new Intent[1];
        StandIns.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, 30_000);
        assertNotNull("nothing was started from " + from, started[0]);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return started[0];
    }

    /** Lays the whole screen out at the display size, so lists create their rows. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** MD5 of a file, from which the backend stand-in derives its scores. */
    public static byte[] digest(String path) throws Exception {
        return MessageDigest.getInstance("MD5").digest(Files.readAllBytes(new File(path).toPath()));
    }

    /** The stand-in's score number {@code index} for a picture with this digest. */
    public static int score(byte[] digest, int index) {
        return 60 + (digest[index % digest.length] & 0xFF) % 40;
    }

    /** A purchase of a subscription, saved as the billing flow does; the user is VIP afterwards. */
    public static void buyVip() {
        PurchaseStore.saveSubscribeOrder(new com.cs.bd.subscribe.c.c("order-1", "com.ghost.sibyl",
                "com.ghost.sibyl.svip.monthly.a", System.currentTimeMillis(), true));
        assertTrue(PurchaseStore.isVip());
    }
}
