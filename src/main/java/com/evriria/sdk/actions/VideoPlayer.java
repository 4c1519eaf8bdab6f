/*
 * Starts MRAID video playback by passing the stored properties to a new MraidVideoController.
 */
package com.evriria.sdk.actions;

import com.evriria.sdk.ad.mraid.MraidVideoController;
import com.evriria.sdk.ad.mraid.enums.MraidCommand;
import com.evriria.sdk.callback.MraidListener;
import com.evriria.sdk.util.Logger;

import java.util.Properties;

import org.json.JSONException;

public class VideoPlayer {

    private Properties properties;

    /**
     * Convenience video player launcher for MRAID ads
     * @param properties ad properties, optionally holding the MRAID listener
     */
    public VideoPlayer(Properties properties) {
        this.properties = properties;
    }

    public void play() {
        try {
            Logger.debug(getClass().getName(), "Playing video");
            new MraidVideoController(properties).start();
        }
        catch (JSONException e) {
            Logger.warning(getClass().getName(), "Exception caught while trying to play video", e);
            // Only a JSONException is caught. It is logged and, if the properties hold a
            // mraidJavascriptInterfaceListener entry, reported to it as an EXPAND error; that
            // entry is cast to MraidListener, so any other type throws here.
            if (properties.containsKey("mraidJavascriptInterfaceListener")) {
                ((MraidListener)properties.get("mraidJavascriptInterfaceListener"))
                        .onError(MraidCommand.EXPAND, e);
            }
        }
    }
}
