/*
 * Registers the app's notification channel with id "push", default importance and a name from a
 * string resource, on Android 8.0 and later; on older versions the call does nothing.
 */
package com.zalnevo.predictor.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;

public class NotificationHelper {

    @TargetApi(Build.VERSION_CODES.O)
    public static void createPushChannel() {
        String name = PreApp.getAppContext().getString(R.string.j8);
        createChannel("push",name,NotificationManager.IMPORTANCE_DEFAULT);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void createChannel(String channelId, String name, int importance) {
        // This runtime check is what keeps NotificationChannel off older devices; @TargetApi only
        // silences lint.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);

            NotificationManager service = (NotificationManager)PreApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Repeated calls with the same id update the existing channel instead of adding a
            // second one.
            service.createNotificationChannel(channel);
        }
    }
}
