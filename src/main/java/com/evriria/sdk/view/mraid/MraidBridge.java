package com.evriria.sdk.view.mraid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import com.evriria.sdk.actions.BrowserLauncher;
import com.evriria.sdk.actions.CalendarEventAction;
import com.evriria.sdk.actions.EventFirer;
import com.evriria.sdk.actions.ImageDownloader;
import com.evriria.sdk.actions.VideoPlayer;
import com.evriria.sdk.ad.mraid.enums.MraidCommand;
import com.evriria.sdk.callback.MraidListener;
import com.evriria.sdk.event.AdType;
import com.evriria.sdk.event.MraidState;
import com.evriria.sdk.util.Logger;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "mraidBridge" JavaScript interface of an MraidWebView, called by the mraid object injected
 * into the ad. Queries are answered from the web view's state and the screen (sizes in dp). open,
 * createCalendarEvent, storePicture and playVideo run the SDK's actions; close, expand and resize
 * change the web view's MRAID state. A command that fails is reported to the listener's onError.
 */
public class MraidBridge {
    private static final String logTag = MraidBridge.class.getName();

    private final Context context;
    private final MraidListener listener;

    public MraidBridge(Context context, MraidListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @JavascriptInterface
    public String getState() {
        return listener.getMraidWebView().getMraidState().getStateName();
    }

    @JavascriptInterface
    public String getVersion() {
        return "2.0";
    }

    /** The SDK shows MRAID ads full screen. */
    @JavascriptInterface
    public String getPlacementType() {
        return AdType.INTERSTITIAL.getValue();
    }

    @JavascriptInterface
    public String getScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return size(metrics.widthPixels, metrics.heightPixels).toString();
    }

    @JavascriptInterface
    public String getMaxSize() {
        return getScreenSize();
    }

    @JavascriptInterface
    public String getCurrentPosition() {
        MraidWebView webView = listener.getMraidWebView();
        int[] location = new int[2];
        webView.getLocationOnScreen(location);
        JSONObject position = size(webView.getWidth(), webView.getHeight());
        try {
            position.put("x", toDp(location[0]));
            position.put("y", toDp(location[1]));
        } catch (JSONException e) {
            Logger.error(logTag, "Exception caught", e);
        }
        return position.toString();
    }

    @JavascriptInterface
    public void checkReady() {
        listener.getMraidWebView().checkReady();
    }

    /** The ad listens for "ready": it gets its supports, position and the default state. */
    @JavascriptInterface
    public void isReady() {
        listener.getMraidWebView().setDefaultState();
    }

    /** Opens the URL in the browser, after firing the ad's click URL when it has one. */
    @JavascriptInterface
    public void open(String url) {
        String clickUrl = listener.getMraidWebView().clickUrl;
        if (!TextUtils.isEmpty(clickUrl)) {
            new EventFirer(clickUrl).fire();
        }
        new BrowserLauncher(context, url).launch();
    }

    @JavascriptInterface
    public void createCalendarEvent(String eventJson) {
        try {
            new CalendarEventAction(context, eventJson).execute();
        } catch (Exception e) {
            listener.onError(MraidCommand.CREATE_CALENDAR_EVENT, e);
        }
    }

    @JavascriptInterface
    public void storePicture(String url) {
        try {
            new ImageDownloader(context, url).download();
        } catch (Exception e) {
            listener.onError(MraidCommand.STORE_PICTURE, e);
        }
    }

    @JavascriptInterface
    public void playVideo(String url) {
        Properties properties = new Properties();
        if (url != null) {
            properties.put("url", url);
        }
        properties.put("context", context);
        properties.put("mraidJavascriptInterfaceListener", listener);
        try {
            new VideoPlayer(properties).play();
        } catch (Exception e) {
            listener.onError(MraidCommand.PLAY_VIDEO, e);
        }
    }

    /**
     * An expanded or resized ad goes back to its default state; an ad in its default state is
     * hidden, and the listener is told so that the ad can be closed.
     */
    @JavascriptInterface
    public void close() {
        MraidWebView webView = listener.getMraidWebView();
        MraidState state = webView.getMraidState();
        if (state == MraidState.EXPANDED || state == MraidState.RESIZED) {
            webView.setState(MraidState.DEFAULT);
        } else {
            webView.setState(MraidState.HIDDEN);
            listener.onStateChanged();
        }
    }

    /** With a URL (a two-part ad), the expanded ad loads that URL. */
    @JavascriptInterface
    public void expand(String propertiesJson, final String url) {
        final MraidWebView webView = listener.getMraidWebView();
        webView.setState(MraidState.EXPANDED);
        if (!TextUtils.isEmpty(url) && !"undefined".equals(url)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    webView.loadUrl(url);
                }
            });
        }
    }

    @JavascriptInterface
    public void resize(String propertiesJson) {
        listener.getMraidWebView().setState(MraidState.RESIZED);
    }

    /** The ad's own close control: kept by the ad's mraid object in its expand properties. */
    @JavascriptInterface
    public void useCustomClose(boolean useCustomClose) {
        Logger.debug(logTag, "useCustomClose: " + useCustomClose);
    }

    @JavascriptInterface
    public void setOrientationProperties(String propertiesJson) {
        try {
            listener.getMraidWebView().setOrientationProperties(new JSONObject(propertiesJson));
        } catch (JSONException e) {
            listener.onError(MraidCommand.SET_ORIENTATION_PROPERTIES, e);
        }
    }

    @JavascriptInterface
    public void onVpaidEvent(String event, String argumentsJson) {
        Logger.debug(logTag, "VPAID event " + event + ": " + argumentsJson);
    }

    private JSONObject size(int widthPx, int heightPx) {
        JSONObject size = new JSONObject();
        try {
            size.put("width", toDp(widthPx));
            size.put("height", toDp(heightPx));
        } catch (JSONException e) {
            Logger.error(logTag, "Exception caught", e);
        }
        return size;
    }

    private int toDp(int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
