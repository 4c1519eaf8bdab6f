/*
 * Checks that the overlay's countdown text does not depend on the JVM's default time zone.
 */
package com.evriria.sdk.view.mraid;

import static com.evriria.sdk.SdkTestSupport.find;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdOverlayViewTest {

    @Test
    public void countdownIgnoresTheTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata's offset is +05:30, so a formatter that applied the zone would render 75 s as
        // 31:15 rather than 01:15; the half-hour part makes such a leak visible.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            AdOverlayView overlay = new AdOverlayView(RuntimeEnvironment.getApplication(), 2, 3, 1080, false, null);
            // Position 60_000 of 135_000 ms leaves 75 s, shown as 01:15 next to the ad index 2 of
            // 3 given to the constructor.
            overlay.updateProgress(60_000, 135_000);
            assertEquals("Ad: 2 of 3 (01:15)", find(overlay, TextView.class).getText().toString());
        } finally {
            // Restores the default zone even when the assertion fails, since the setting is global
            // to the JVM and other tests would see it.
            TimeZone.setDefault(zone);
        }
    }
}
