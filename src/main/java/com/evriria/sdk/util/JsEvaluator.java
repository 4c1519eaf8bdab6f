package com.evriria.sdk.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

public class JsEvaluator {

    /**
     * Runs the script in the web view, on the main thread: through evaluateJavascript from API 19
     * on, as a javascript: URL before.
     */
    public static void evaluate(final WebView webView, final String js) {
        Runnable evaluation = new Runnable() {
            public void run() {
                if (SdkVersion.isAtLeast(Build.VERSION_CODES.KITKAT)) {
                    webView.evaluateJavascript(js, null);
                } else {
                    webView.loadUrl("javascript:" + js);
                }
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluation.run();
        } else {
            new Handler(Looper.getMainLooper()).post(evaluation);
        }
    }
}
