/*
 * Opens the aging result page on the on-device path with a stored subscription and a drawn face
 * picture. It then checks what the page keeps in its private fields and shows in its views. setUp
 * waits until the 65 result exists; the tests then click the age buttons, hold the image and press
 * save, with page fields read through reflection. tearDown destroys the page unless a test already
 * did so. The static helpers set the A/B group, the subscription state and the test picture, and
 * poll the main looper, and OldGalleryJobTest reuses them.
 */
package com.zalnevo.predictor.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.cs.bd.subscribe.c.c;
import com.ghost.sibyl.R;
import com.zalnevo.predictor.bgtask.ABTestManager;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The rules the aging result screen rests on, on the on-device (group "h") path: the age
 * buttons, hold to compare, and saving.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldResultRulesTest {

    /**
     * Kept so that tests can pause, stop and destroy the page themselves.
     */
    private ActivityController<PreOldResultA> controller;
    private PreOldResultA page;

    @Before
    public void setUp() throws Exception {
        // The group is set first, so the page built next takes the on-device path.
        useGroup("h");
        becomeVip();
        String picture = writePicture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "face.jpg"));
        // Only original_path is passed; the page ages that file itself.
        controller = Robolectric.buildActivity(PreOldResultA.class,
                new Intent(RuntimeEnvironment.getApplication(), PreOldResultA.class).putExtra("original_path", picture));
        page = controller.setup().get();
        // The 65 result is made first, so setUp blocks until it exists.
        waitFor(() -> field("bitmap65") != null);
    }

    @After
    public void tearDown() {
        // Skipped for a page that a test has already destroyed, as
        // resultLandsUnderTheAgeItWasMadeFor does.
        if (!page.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void onDevicePathAgesThePictureAt65First() throws Exception {
        Bitmap aged = (Bitmap) field("bitmap65");
        // displayedAge 1 stands for 65, while the 50 button sets it to 0.
        assertEquals(1, field("displayedAge"));
        // gk, gh and gp show while 65 is displayed, and gq stays hidden for a subscriber.
        assertVisible(R.id.gk, R.id.gh, R.id.gp);
        assertGone(R.id.gq);
        // The aged picture is the photo, changed.
        Bitmap original = android.graphics.BitmapFactory.decodeFile((String) field("originalPath"));
        assertEquals(original.getWidth(), aged.getWidth());
        // The same width as the photo but different pixels: the transform changed the picture
        // without changing its width.
        assertFalse(original.sameAs(aged));
    }

    @Test
    public void ageButtonsShowTheirOwnResultAndReuseIt() throws Exception {
        Bitmap aged65 = (Bitmap) field("bitmap65");
        // ge is the 50 button; its result is made in the background and stored in bitmap50.
        click(R.id.ge);
        waitFor(() -> field("bitmap50") != null);
        assertEquals(0, field("displayedAge"));
        assertVisible(R.id.gg, R.id.gl, R.id.gp);
        // Each age shows its own views, so those tied to 65 go and those tied to 50 show.
        assertGone(R.id.gh, R.id.gk, R.id.go);
        assertFalse(aged65.sameAs((Bitmap) field("bitmap50")));

        // 65 is already made: it shows at once, without a new transform.
        click(R.id.gi);
        // assertSame proves that the cached bitmap65 object is shown, not a newly made one.
        assertSame(aged65, field("currentBitmap"));
        assertEquals(1, field("displayedAge"));
        assertVisible(R.id.gk);
    }

    @Test
    public void resultLandsUnderTheAgeItWasMadeFor() throws Exception {
        Bitmap aged65 = (Bitmap) field("bitmap65");
        // 80 starts; 65 is picked again before 80 arrives.
        click(R.id.gm);
        click(R.id.gi);
        waitFor(() -> field("bitmap80") != null);
        // The 80 result is stored under bitmap80, not under the age now shown; bitmap65 is still
        // the same object and no 50 result exists.
        assertSame(aged65, field("bitmap65"));
        assertNull(field("bitmap50"));

        // A page left while 50 is being made takes the result, without loading it into a view.
        click(R.id.ge);
        // The page is destroyed while 50 is in flight, and the result is still stored; tearDown
        // then skips its own destroy.
        controller.pause().stop().destroy();
        waitFor(() -> field("bitmap50") != null);
    }

    @Test
    public void holdingTheImageShowsTheOriginalUntilReleased() {
        View area = page.findViewById(R.id.gs);
        // A release first sets a known state, in which gr shows and gt is hidden.
        release(area);
        assertVisible(R.id.gr);
        assertGone(R.id.gt);

        // A long press swaps in gt, which stays until the next release.
        area.performLongClick();
        assertVisible(R.id.gt);
        assertGone(R.id.gr);

        release(area);
        assertVisible(R.id.gr);
        assertGone(R.id.gt);
    }

    @Test
    public void saveWritesOnceAndAFailedSaveCanBeRetried() {
        Context app = RuntimeEnvironment.getApplication();
        // The folder is deleted before and after, so every run starts without it.
        File folder = new File(Environment.getExternalStorageDirectory(), "zalnevo");
        deleteAll(folder);
        try {
            // A file where the folder should be makes the write fail.
            assertTrue(folder.getParentFile().isDirectory() || folder.getParentFile().mkdirs());
            // An empty file at the folder's path makes creating the folder fail, so the save must
            // report R.string.q0.
            new FileOutputStream(folder).close();
            click(R.id.gx);
            assertEquals(app.getString(R.string.q0), ShadowToast.getTextOfLatestToast());

            // With the blocking file gone the same page saves, reporting R.string.ac and leaving
            // exactly one file.
            assertTrue(folder.delete());
            click(R.id.gx);
            assertEquals(app.getString(R.string.ac), ShadowToast.getTextOfLatestToast());
            assertEquals(1, folder.list().length);

            // The toast is reset so the next check sees a new toast rather than the earlier one.
            ShadowToast.reset();
            click(R.id.gx);
            assertEquals(app.getString(R.string.ac), ShadowToast.getTextOfLatestToast());
            // Still one file: saving the same result a second time adds no file but reports
            // success again.
            assertEquals(1, folder.list().length);
        } catch (java.io.IOException e) {
            // Only the setup write can throw here, and it turns into a test failure.
            throw new AssertionError(e);
        } finally {
            deleteAll(folder);
        }
    }

    // ---- helpers shared with OldGalleryJobTest ----

    static void useGroup(String group) throws Exception {
        // Marks the A/B store as initialised and sets the group; commit writes synchronously, so
        // the next read sees the values.
        RuntimeEnvironment.getApplication().getSharedPreferences("abtest", 0).edit()
                .putBoolean("init_16_1_1_0", true).putString("user", group).commit();
        // The manager's static instance is cleared through reflection, so the next use cannot
        // return one built for an earlier group.
        Field instance = ABTestManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The test's own billing answer: a stored order of a subscription sku. */
    static void becomeVip() {
        // The order carries an order id, a sku and the current time as its purchase time; the
        // assert below proves that isVip accepts it.
        PurchaseStore.saveSubscribeOrder(new c("GPA.0001", "com.ghost.sibyl",
                "com.ghost.sibyl.svip.monthly.a", System.currentTimeMillis(), true));
        assertTrue(PurchaseStore.isVip());
    }

    static void notVip() {
        // Both the stored purchase and the subscribe_setting_vip flag are reset, and isVip must
        // then read false.
        PurchaseStore.clearPurchase();
        PreferenceHelper.put("subscribe_setting_vip", false);
        assertFalse(PurchaseStore.isVip());
    }

    /** A 600x800 JPEG: a skin-coloured face with dark eyes and hair on a light background. */
    static String writePicture(File file) throws Exception {
        // A portrait of 600x800: a dark oval from y 120, a skin oval from y 200 that overlaps it,
        // two eyes at y 340 and a mouth bar from y 470 to 482.
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(200, 215, 230));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(40, 30, 25));
        canvas.drawOval(150, 120, 450, 420, paint);
        paint.setColor(Color.rgb(225, 180, 150));
        canvas.drawOval(180, 200, 420, 560, paint);
        paint.setColor(Color.rgb(30, 30, 30));
        canvas.drawCircle(250, 340, 14, paint);
        canvas.drawCircle(350, 340, 14, paint);
        canvas.drawRect(260, 470, 340, 482, paint);
        // Parent folders are made if needed; the result is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The absolute path is what the pages receive as the picture's path.
        return file.getAbsolutePath();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void waitFor(BooleanSupplier condition) {
        // A 20-second limit. Each pass runs the main looper's posted work and then sleeps 20 ms,
        // so background threads can post more.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds, so callbacks posted along with the result run
        // before the caller checks views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object field(Object target, String name) {
        try {
            // getDeclaredField sees only fields declared by the object's own class, not inherited
            // ones, so a missing field fails the test.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Object field(String name) {
        return field(page, name);
    }

    private void click(int id) {
        page.findViewById(id).performClick();
    }

    private static void release(View view) {
        // An ACTION_UP at (10, 10) with zero times, used to end a hold without a prior down.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
    }

    private void assertVisible(int... ids) {
        for (int id : ids) {
            // The view's resource name is the failure message, so a failure names the wrong view.
            assertEquals(page.getResources().getResourceEntryName(id), View.VISIBLE, page.findViewById(id).getVisibility());
        }
    }

    private void assertGone(int... ids) {
        for (int id : ids) {
            assertEquals(page.getResources().getResourceEntryName(id), View.GONE, page.findViewById(id).getVisibility());
        }
    }

    private static void deleteAll(File file) {
        // listFiles returns null for a plain file or a missing path, so both cases skip the loop
        // and reach the final delete, whose result is ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
