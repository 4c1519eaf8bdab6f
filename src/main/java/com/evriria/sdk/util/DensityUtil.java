package com.evriria.sdk.util;

import android.content.Context;

public class DensityUtil {

    /**
     * Converts density-independent pixels to pixels, rounded, e.g. 50 dp at density 3.0 gives 150.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
