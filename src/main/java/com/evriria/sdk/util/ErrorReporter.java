package com.evriria.sdk.util;

import com.evriria.sdk.actions.EventFirer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the VAST error URLs of the ad being loaded (from its wrappers and its inline ad) and fires
 * them when an error is reported, with the [ERRORCODE] macro replaced by the VAST error code.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    private static final String ERROR_CODE_MACRO = "[ERRORCODE]";

    public enum ErrorType {
        XML_PARSING_ERROR(100),
        MISSING_DELIVERY_OR_TYPE_ATTRIBUTE_IN_MEDIAFILE_ELEMENT(101),
        WRAPPER_URI_UNAVAILABLE(301);

        private final int code;

        private ErrorType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private static final Set<String> errorUrls = new LinkedHashSet<String>();

    /**
     * Adds an error URL to fire on the next report; the same URL is kept once.
     */
    public static void registerErrorUrl(String url) {
        synchronized (errorUrls) {
            errorUrls.add(url);
        }
    }

    /**
     * Same as registerErrorUrl: a wrapper's error URL is fired when an error is reported later in
     * its chain.
     */
    public static void report(String url) {
        registerErrorUrl(url);
    }

    /**
     * Fires every registered error URL with the error's code. The URLs stay registered.
     */
    public static void report(ErrorType type) {
        List<String> urls = new ArrayList<String>();
        synchronized (errorUrls) {
            for (String url : errorUrls) {
                urls.add(url.replace(ERROR_CODE_MACRO, String.valueOf(type.getCode())));
            }
        }
        Logger.debug(TAG, "Reporting VAST error " + type.getCode() + " to " + urls.size() + " URL(s)");
        new EventFirer(urls).fire();
    }

    /**
     * Forgets the error URLs of the previous ad.
     */
    public static void clear() {
        synchronized (errorUrls) {
            errorUrls.clear();
        }
    }
}
