package com.evriria.sdk.ad.mraid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Properties;

import org.json.JSONException;

/**
 * Plays the video of an MRAID playVideo command in the device's video player. The properties hold
 * the video's "url" and the "context" to start the player from.
 */
public class MraidVideoController {

    private final Context context;
    private final String url;

    /**
     * @throws JSONException when the command's arguments hold no url
     */
    public MraidVideoController(Properties properties) throws JSONException {
        url = properties.getProperty("url");
        if (TextUtils.isEmpty(url)) {
            throw new JSONException("playVideo needs a url");
        }
        context = (Context) properties.get("context");
    }

    public void start() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        // Lets the player start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
