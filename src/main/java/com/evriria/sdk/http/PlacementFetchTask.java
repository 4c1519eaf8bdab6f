package com.evriria.sdk.http;

import android.net.Uri;

import com.evriria.sdk.network.RequestListener;
import com.evriria.sdk.network.UrlFetchTask;

/**
 * The GET of a placement request: a UrlFetchTask whose URL also names the placement type
 * ("interstitial", "inline"...) as the "ptype" query parameter.
 */
public class PlacementFetchTask extends UrlFetchTask {

    public PlacementFetchTask(String url, String placementType, RequestListener listener, int timeoutMillis) {
        super(placementType == null ? url
                : url + (url.contains("?") ? "&" : "?") + "ptype=" + Uri.encode(placementType), listener, timeoutMillis);
    }
}
