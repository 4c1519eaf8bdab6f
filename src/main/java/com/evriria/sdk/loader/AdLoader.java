package com.evriria.sdk.loader;

import android.util.Xml;

import com.evriria.sdk.controller.listener.AdLoadListener;
import com.evriria.sdk.model.AdResponse;
import com.evriria.sdk.model.ad.Ad;
import com.evriria.sdk.network.RequestListener;
import com.evriria.sdk.network.UrlFetchTask;
import com.evriria.sdk.util.ErrorReporter;
import com.evriria.sdk.util.Logger;
import com.evriria.sdk.vast.AbstractCreative;
import com.evriria.sdk.vast.ServerResponse;
import com.evriria.sdk.vast.VastInLine;
import com.evriria.sdk.vast.Wrapper;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Builds the Ad of an AdResponse. HTML markup becomes an ad at once. A VAST document is parsed;
 * its first inline ad is taken, or else its first wrapper is followed to the next document.
 */
public class AdLoader {
    private static final String TAG = "AdLoader";
    private static final int MAX_WRAPPER_DEPTH = 5;

    /**
     * Calls onAdLoaded(null) when the response holds no ad, and onFailure when the VAST cannot be
     * parsed or a wrapper's URL cannot be fetched; those errors go to the VAST error URLs too.
     * Also calls onFailure when too many wrappers are chained.
     */
    public static void load(AdResponse response, AdLoadListener listener) {
        // A new ad: the error URLs of the last one no longer apply.
        ErrorReporter.clear();
        if (response == null || response.getMarkup() == null) {
            listener.onAdLoaded(null);
        } else if (!response.isVast()) {
            listener.onAdLoaded(new Ad(response.getMarkup()));
        } else {
            loadVast(response.getMarkup(), new ArrayList<String>(), listener);
        }
    }

    private static void loadVast(String xml, final List<String> wrapperImpressions, final AdLoadListener listener) {
        loadVast(xml, wrapperImpressions, listener, 0);
    }

    private static void loadVast(String xml, final List<String> wrapperImpressions, final AdLoadListener listener,
            final int depth) {
        ServerResponse vast;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            parser.nextTag();
            vast = ServerResponse.parse(parser);
        } catch (Exception e) {
            Logger.error(TAG, "Could not parse VAST: " + e.getMessage());
            ErrorReporter.report(ErrorReporter.ErrorType.XML_PARSING_ERROR);
            listener.onFailure("Could not parse VAST: " + e.getMessage());
            return;
        }
        for (AbstractCreative ad : vast.getAds()) {
            if (ad instanceof VastInLine) {
                listener.onAdLoaded(new Ad((VastInLine) ad, wrapperImpressions));
                return;
            }
        }
        for (AbstractCreative ad : vast.getAds()) {
            if (ad instanceof Wrapper) {
                final Wrapper wrapper = (Wrapper) ad;
                if (depth >= MAX_WRAPPER_DEPTH) {
                    listener.onFailure("Too many VAST wrappers");
                    return;
                }
                wrapperImpressions.addAll(wrapper.getImpressions());
                Logger.debug(TAG, "Following VAST wrapper to " + wrapper.getVastAdTagUri());
                new UrlFetchTask(wrapper.getVastAdTagUri(), new RequestListener() {
                    @Override
                    public void onResponse(String url, int status, Map<String, List<String>> headers, String body) {
                        loadVast(body, wrapperImpressions, listener, depth + 1);
                    }

                    @Override
                    public void onError(String url, int status) {
                        ErrorReporter.report(ErrorReporter.ErrorType.WRAPPER_URI_UNAVAILABLE);
                        listener.onFailure("Could not fetch VAST wrapper URL " + url + ", status " + status);
                    }
                }).execute();
                return;
            }
        }
        listener.onAdLoaded(null);
    }
}
