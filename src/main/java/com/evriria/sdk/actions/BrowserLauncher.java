package com.evriria.sdk.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evriria.sdk.util.Logger;

public class BrowserLauncher {

    private Context context;
    private String url;

    /**
     * Constructor for opening a URL requested by an ad
     * @param context context used to start the activity
     * @param url URL to open
     */
    public BrowserLauncher(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * Opens the given url with an ACTION_VIEW intent in a new task
     */
    public void launch() {
        // Failures such as no app handling the URL are logged, not thrown.
        try {
            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Lets the browser start from a context that is not an Activity.
            openUrlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(openUrlIntent);
        }
        catch (Exception e) {
            Logger.error(getClass().getName(), "Exception caught while trying to launch a browser", e);
        }
    }
}
