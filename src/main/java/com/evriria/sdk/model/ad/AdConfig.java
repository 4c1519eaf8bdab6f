package com.evriria.sdk.model.ad;

import com.evriria.sdk.AdCallback;

/**
 * How an ad is shown. For a web view: the transaction data it reports with the ad's impression
 * (null when the ad carries none).
 */
public class AdConfig {

    private final AdCallback webViewOptions;

    public AdConfig(AdCallback webViewOptions) {
        this.webViewOptions = webViewOptions;
    }

    public AdCallback getWebViewOptions() {
        return webViewOptions;
    }
}
