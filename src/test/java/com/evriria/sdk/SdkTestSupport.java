package com.evriria.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Helpers for the SDK's Robolectric tests. */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    /**
     * Idles the main looper, where the SDK's requests report back, until the condition holds;
     * fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for the SDK");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
