/*
 * Stores a URL, a URL list, a listener and a line-item flag so an ad fetch can be run later; each
 * send call passes them unchanged to a new AdFetcher.
 */
package com.evriria.sdk.actions;

import com.evriria.sdk.controller.listener.AdFetchListener;
import com.evriria.sdk.request.AdFetcher;

import java.util.List;

public class TrackingAction {

    private List<String> urls;
    private String url;
    private boolean isLineItem;
    private AdFetchListener listener;

    public TrackingAction(String url, List<String> urls, AdFetchListener listener, boolean isLineItem) {
        this.url = url;
        this.urls = urls;
        this.listener = listener;
        this.isLineItem = isLineItem;
    }

    /**
     * Hands the stored url, urls and listener to a new AdFetcher
     */
    public void send() {
        new AdFetcher().fetch(url, urls, listener, isLineItem);
    }
}
