package com.zalnevo.predictor;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.ghost.sibyl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTest {
    @Test
    public void loadsResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Sibyl", app.getString(R.string.app_name));
        assertEquals(0x7f0800f7, R.drawable.card_aging);
        assertEquals(0x7f1000ab, R.string.face_reading_c1_r3_o1);
        assertEquals(0x7f0f0000, R.raw.svip_video);
        assertEquals("com.ghost.sibyl", app.getPackageName());
    }
}
