/*
 * Tests the crystal-ball screen with a fake microphone. A ShadowAudioRecord source fills every
 * read with the value in level, so the test sets the loudness and then advances the main looper to
 * let the activity poll it. A quiet level leaves the default image, and a loud one replaces it
 * with one of twelve answer drawables. A second launch afterwards reads no samples at all and
 * shows the default image again. setUp clears stored preferences first, so each run starts without
 * any saved state.
 */
package com.zalnevo.predictor.crystalball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.testing.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrystalBallTest {
    /**
     * The twelve drawables an answer may be; the loud phase checks only membership, because which
     * one is picked is not fixed.
     */
    private static final List<Integer> ANSWERS = Arrays.asList(R.drawable.qj, R.drawable.qo, R.drawable.qg,
            R.drawable.ql, R.drawable.qn, R.drawable.qk, R.drawable.qr, R.drawable.qm, R.drawable.qh,
            R.drawable.qq, R.drawable.qi, R.drawable.qp);
    /** The microphone: every sample read has this value. */
    private short level;
    /**
     * Counts calls to the audio source, so the test can tell whether a screen read the microphone
     * at all.
     */
    private int reads;

    @Before
    public void setUp() {
        PreferenceHelper.clear();
        StandIns.start();
        // The microphone permission is granted before any activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                reads++;
                // Fills only the requested slice, offset to offset + size, and reports all size
                // samples as read, so every read succeeds and returns a constant signal.
                Arrays.fill(data, offset, offset + size, level);
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        // The source is held statically by ShadowAudioRecord, so it is cleared; otherwise later
        // tests would read this test's microphone.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void blowingShowsAnAnswerOnceADay() {
        CrystalBallMainActivity ball = Robolectric.buildActivity(CrystalBallMainActivity.class).setup().get();
        ImageView image = ball.findViewById(R.id.fz);

        level = 200; // 10 * log10(200^2) = 46 dB: below the threshold
        // idle() runs only tasks already due, yet reads must be above zero, so the screen reads
        // the microphone as soon as it is set up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reads > 0);
        assertEquals(R.drawable.love_crystal_ball, shownId(image));

        level = 1000; // 60 dB
        // With level 1000, 10 * log10(1000^2) = 60 dB; 100 ms of looper time lets the screen read
        // again and react.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ANSWERS.contains(shownId(image)));

        // readsBefore is taken after the answer; a whole second of looper time on the new activity
        // must add no reads, so that launch does not listen.
        int readsBefore = reads;
        CrystalBallMainActivity again = Robolectric.buildActivity(CrystalBallMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(readsBefore, reads);
        assertEquals(R.drawable.love_crystal_ball, shownId(again.findViewById(R.id.fz)));
        assertEquals(ball.getString(R.string.b_), ((TextView) again.findViewById(R.id.g0)).getText().toString());
    }

    /**
     * Reads the resource id the shown drawable was created from through its Robolectric shadow;
     * this works only for drawables loaded from resources.
     */
    private static int shownId(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
