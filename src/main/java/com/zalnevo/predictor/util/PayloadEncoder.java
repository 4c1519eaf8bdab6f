package com.zalnevo.predictor.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Reversible text encoding for values that are stored or sent in a URL: the text's bytes in the
 * given charset, as URL-safe Base64 without padding.
 */
public class PayloadEncoder {

    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING;

    /**
     * @param wrap true breaks the output into lines of 76 characters; false keeps one line.
     */
    public static String encode(String text, boolean wrap, String charset) throws UnsupportedEncodingException {
        return Base64.encodeToString(text.getBytes(charset), wrap ? FLAGS : FLAGS | Base64.NO_WRAP);
    }

    public static String encode(String text, String charset) throws UnsupportedEncodingException {
        return encode(text, false, charset);
    }

    public static String decode(String encoded, String charset) throws UnsupportedEncodingException {
        return new String(Base64.decode(encoded, FLAGS), charset);
    }
}
