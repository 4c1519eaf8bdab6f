package com.zalnevo.predictor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalnevo.predictor.testing.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, run with mvn -B -ntp -q test -Dtest=AppStart (its name keeps it out of the
 * test run). Starts the stand-ins, launches the manifest's launcher activity with the manifest's
 * Application (PreApp) as on a first launch, lets the splash run out, opens the main screen it
 * starts, prints what the home screen shows and what opened on top of it, and saves screenshots
 * as target/app-start-home.png (and target/app-start-top.png for the page on top).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher: " + launch.getComponent().getClassName());

        Activity splash = open(launch);
        long waited = 0;
        while (!splash.isFinishing() && waited < 10_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            waited += 100;
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash ended after " + waited + " ms (simulated, "
                + (waited < 8000 ? "buy-channel callback" : "countdown") + "), opening "
                + next.getComponent().getClassName());

        Activity main = open(next);
        Intent top = shadowOf(main).getNextStartedActivity();
        System.out.println("Home screen (" + main.getClass().getSimpleName() + "):");
        print(main.getWindow().getDecorView(), main.getWindow().getDecorView());
        System.out.println("Saved " + save(main, "app-start-home.png"));
        if (top != null) {
            Activity page = open(top);
            System.out.println("On top: " + top.getComponent().getClassName() + " (entrance "
                    + top.getIntExtra("subscribe_entrance", 0) + "):");
            print(page.getWindow().getDecorView(), page.getWindow().getDecorView());
            System.out.println("Saved " + save(page, "app-start-top.png"));
        } else {
            System.out.println("On top: nothing");
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Prints each shown text of the pager's current page and around it, marking those that sit
     * below the screen (scroll to see).
     */
    private static void print(View view, View root) {
        if (!view.isShown() || view.getParent() instanceof ViewPager
                && view.getLeft() != ((ViewPager) view.getParent()).getScrollX()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            boolean onScreen = view.getGlobalVisibleRect(new Rect());
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' ')
                    + (view.isClickable() ? " [button]" : "") + (onScreen ? "" : " (scroll to see)"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), root);
            }
        }
    }

    private static File save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
