package com.evriria.sdk.callback;

import com.evriria.sdk.ad.mraid.enums.MraidCommand;
import com.evriria.sdk.view.mraid.MraidWebView;

/**
 * Listener of an MRAID web view's JavaScript interface: it is given the web view, is told when
 * the ad's MRAID state changes (read it with MraidWebView.getMraidState(); "hidden" means the ad
 * asked to close) and when a command of the ad fails.
 */
public interface MraidListener {
    void setMraidWebView(MraidWebView webView);
    MraidWebView getMraidWebView();
    void onWebViewReleased();
    void onStateChanged();
    void onError(MraidCommand command, Exception e);
}
