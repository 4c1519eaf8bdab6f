/*
 * Starts PreMainA with FLAG_ACTIVITY_CLEAR_TOP, so if PreMainA is already in the task, the
 * activities above it are closed.
 */
package com.zalnevo.predictor.activity;

import android.content.Context;
import android.content.Intent;

public class PreMainLauncher {
    public static void launchPreMain(Context context) {
        Intent intent = new Intent(context, PreMainA.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
