/*
 * Hosts an MRAID ad inside an Android WebView. wrapHtml adds an inline script to the ad markup,
 * and that script defines the page-side mraid object. A MraidBridge registered as the JavaScript
 * interface "mraidBridge" carries that object's calls back into Java and the MraidListener. In the
 * other direction, Java builds mraid.fireEvent(...) strings and runs them through JsEvaluator to
 * push state changes, viewability and other events to the page. The MRAID state, orientation
 * settings and derived click URL live in fields shared by these paths, and pause and resume from
 * the AdController are forwarded to the WebView.
 */
package com.evriria.sdk.view.mraid;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.evriria.sdk.AdCallback;
import com.evriria.sdk.event.AdEvent;
import com.evriria.sdk.event.MraidState;
import com.evriria.sdk.actions.BrowserLauncher;
import com.evriria.sdk.callback.AdController;
import com.evriria.sdk.callback.LifecycleListener;
import com.evriria.sdk.callback.MraidController;
import com.evriria.sdk.callback.MraidListener;
import com.evriria.sdk.callback.OrientationPropertiesListener;
import com.evriria.sdk.util.JsEvaluator;
import com.evriria.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A full-size AdWebView whose page talks to native code only through the mraidBridge interface.
 * Each instance is paired with one MraidListener, and the constructor registers itself with that
 * listener.
 */
public class MraidWebView extends AdWebView {
    /**
     * Last state pushed to the page. It starts at LOADING and changes only through updateState,
     * which setState and setDefaultState both call.
     */
    private MraidState state;
    /**
     * Starts true, matching the default in the injected script's orientationProperties, and is
     * replaced only by setOrientationProperties.
     */
    private boolean allowOrientationChange;
    /**
     * Starts false and is set to true by runImpressionCheck.
     */
    private boolean ready;
    /**
     * Starts as "none", the same default the injected script uses, and is replaced only by
     * setOrientationProperties.
     */
    private String forceOrientation;
    /**
     * Filled by parseClickUrl. It stays empty when the markup has no tracking marker or no URL can
     * be cut out of the tag.
     */
    public String clickUrl = "";
    /**
     * Receives bridge calls, state changes and the release notice. setUp also casts it to
     * MraidController, so the object passed in must implement that type as well.
     */
    private MraidListener mraidListener;
    /**
     * May be null. When set, it hears the current orientation values on registration and every
     * later change from setOrientationProperties.
     */
    private OrientationPropertiesListener orientationListener;
    /**
     * Built once in the constructor and reused by setDefaultState, so the supports flags embedded
     * in it stay fixed for this view's life.
     */
    private final String supportsScript;
    /**
     * Runs the page's getCurrentPosition. The first time that runs, the page caches the position
     * as defaultPosition.
     */
    private final String currentPositionScript;
    /**
     * Runs the page's fireReady, which sets viewable to true and fires the ready event.
     */
    private final String fireReadyScript;
    /**
     * The six capability flags are written into supportsScript in declaration order. That order
     * matches the page's setSupports(sms, tel, calendar, storePicture, inlineVideo, vpaid). Four
     * of them are constant true.
     */
    private final boolean smsSupported = true;
    private final boolean telSupported = true;
    /**
     * Decided in the constructor from the API level.
     */
    private final boolean calendarSupported;
    /**
     * True only when the app holds WRITE_EXTERNAL_STORAGE at construction time; a later grant is
     * not picked up.
     */
    private final boolean storePictureSupported;
    private final boolean inlineVideoSupported = true;
    /**
     * Constant true, so the page always reports VPAID support once setSupports has run.
     */
    private final boolean vpaidSupported = true;

    /**
     * Sets the initial state, builds the script strings, links the listener and JavaScript bridge,
     * and installs the WebView client, media setting and lifecycle hooks. Neither mraidListener
     * nor adController may be null, since both are called during construction.
     */
    public MraidWebView(Context context, MraidListener mraidListener, AdController adController, String adId, Long transactionToken, AdCallback adCallback) {
        super(context, adId, transactionToken, adCallback);
        this.state = MraidState.LOADING;
        this.allowOrientationChange = true;
        this.ready = false;
        this.forceOrientation = "none";
        // Calendar support is claimed only on API level 14 or newer.
        if(Build.VERSION.SDK_INT >= 14) {
            this.calendarSupported = true;
        } else {
            this.calendarSupported = false;
        }

        // checkCallingOrSelfPermission returns PERMISSION_GRANTED, which is 0, when the permission
        // is held.
        this.storePictureSupported = this.getContext().checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0;
        // All flags are assigned above this line, as final fields must be before they are read.
        // Example: on API 21 without the storage permission the script is
        // mraid.setSupports(true,true,true,false,true,true);.
        this.supportsScript = "mraid.setSupports(" + this.smsSupported + "," + this.telSupported + "," + this.calendarSupported + "," + this.storePictureSupported + "," + this.inlineVideoSupported + "," + this.vpaidSupported + ");";
        this.currentPositionScript = "mraid.getCurrentPosition();";
        this.fireReadyScript = "mraid.fireReady();";
        // Hands the controller to the base view; the same controller also gets the lifecycle
        // listener further down.
        this.setListener(adController);
        this.mraidListener = mraidListener;
        // The listener gets a reference to this view before the WebView client, media setting and
        // lifecycle hooks below are installed.
        mraidListener.setMraidWebView(this);
        // The interface name must stay "mraidBridge". The injected script routes every native call
        // through mraidBridge.*, and the script run by checkReady calls mraidBridge.isReady().
        this.addJavascriptInterface(new MraidBridge(context, mraidListener), "mraidBridge");
        // -1 is MATCH_PARENT, so the view fills its RelativeLayout parent in both directions.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(-1, -1);
        this.setLayoutParams(layout);
        // The client only observes resource loads and redirects page navigations out of the
        // WebView; it does not change how the markup itself is loaded.
        this.setWebViewClient(new WebViewClient() {
            // Only logs each resource request. Loading continues as normal through super.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Logger.debug(this.getClass().getSimpleName(), "Loading resource: " + url);
            }

            // Every navigation the page starts is handed to BrowserLauncher. Returning true keeps
            // the WebView from loading that URL itself, so the ad markup stays on screen and no
            // history builds up inside the view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug(this.getClass().getSimpleName(), "Loading URL: " + url);
                BrowserLauncher browserLauncher = new BrowserLauncher(MraidWebView.this.getContext(), url);
                browserLauncher.launch();
                return true;
            }

            // Does nothing when a page finishes. Readiness comes from the injected script calling
            // mraidBridge.checkReady() as its last step, not from this callback.
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        // setMediaPlaybackRequiresUserGesture exists from API level 17. Passing false lets media
        // in the ad start without a tap, which inline video in the ad needs.
        if(android.os.Build.VERSION.SDK_INT >= 17) {
            this.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // Pause and resume of the controller go straight to the WebView's own pause and resume
        // methods.
        adController.setLifecycleListener(new LifecycleListener() {
            @Override
            public void onPause() {
                MraidWebView.this.pauseWebView();
            }

            @Override
            public void onResume() {
                MraidWebView.this.resumeWebView();
            }
        });
    }

    // Injects the MRAID script into the ad markup, in place of any reference to mraid.js.
    @Override
    protected String wrapHtml(String html) {
        // Matches mraid.js inside single or double quotes, with either quote on each side. Only
        // the first match is replaced. Example: <script src="mraid.js"></script> becomes <script
        // src='replacement'></script>, and the mraid object comes from the inline script added
        // below instead.
        String mraidjs = "['\"]mraid\\.js['\"]";
        html = html.replaceFirst(mraidjs, "'replacement'");
        // The script goes right after the first <head>, else after the first <body>, else after
        // the opening <html...> tag, else the whole markup is wrapped. The checks are exact and
        // case-sensitive, so <HEAD> or <head lang="en"> does not take this branch and falls
        // through.
        if(html.contains("<head>")) {
            // Defines the page-side mraid object. It keeps listener arrays for ready, error,
            // stateChange, viewableChange and sizeChange, and holds resize, expand and orientation
            // properties that are sent to mraidBridge as JSON strings. State, version, placement,
            // sizes and positions are read from mraidBridge, and VPAID events are forwarded
            // through onVpaidEvent. fireEvent drops the event name, passes the remaining arguments
            // to each listener, and for viewableChange stores the first one as viewable. Unknown
            // customClosePosition values fall back to 'top-right'.
            html = html.replaceFirst("<head>", "<head><script>var mraid = {\neventsListeners: {\nready: [],\n    error: [],\n    stateChange: [],\nviewableChange: [],\nsizeChange: []\n  },\n\nviewable: false,\n\n  defaultPosition: undefined,\n  vpaidObject: undefined,\n\nresizeProperties: {\nwidth: undefined,\nheight: undefined,\noffsetX: undefined,\noffsetY: undefined,\ncustomClosePosition: 'top-right',\nallowOffscreen: true\n},\n\nexpandProperties: {\n    width: undefined,\nheight: undefined,\nuseCustomClose: false,\nisModal: true\n},\n\norientationProperties: {\n    allowOrientationChange: true,\nforceOrientation: 'none'\n  },\n\nsupports: {\n    sms: false,\n    tel: false,\n    calendar: false,\n    storePicture: false,\n    inlineVideo: false,\n    vpaid: false\n  },\n\n  getState: function() { return mraidBridge.getState(); }, \n\n  getVersion: function() { return mraidBridge.getVersion(); },\n\n  addEventListener: function(event, listener) { \n    for(var eventListener in this.eventsListeners[event]) {\n      if (eventListener === listener) return;\n    }\n    this.eventsListeners[event].push(listener);\nconsole.log('adding ' + event + ' listener');\n  },\n\n  removeEventListener: function(event, listener) {\nif(listener == undefined)\nthis.eventsListeners[event] = [];\nelse {\n      var eventListeners = this.eventsListeners[event]\n      var i = eventListeners.indexOf(listener)\n      if (i !== -1) {\n        eventListeners.splice(i,1);\n      }\n}\n  },\n\n  fireEvent: function(event) {\n    console.log('firing event: ' + event);\n    var eventListeners = this.eventsListeners[event];\n    var args = Array.prototype.slice.call(arguments);\n    args.shift();\nif(event == 'viewableChange')\nthis.viewable = args[0];\n\n    if(eventListeners) {\n      for (var i = 0; i < eventListeners.length; i++) {\n        eventListeners[i].apply(null, args);\n      }\n    }\n  }, \n\n  createCalendarEvent: function(calendarEvent) { mraidBridge.createCalendarEvent(JSON.stringify(calendarEvent)); },\n\n  getPlacementType: function() { return mraidBridge.getPlacementType(); },\n\n  storePicture: function(url) { mraidBridge.storePicture(url); },\n\n  supports: function(feature) { \n    return this.supports[feature];\n  },\n\n  setSupports: function(sms, tel, calendar, storePicture, inlineVideo, vpaid) {\n    this.supports.sms = sms;\n    this.supports.tel = tel;\n    this.supports.calendar = calendar;\n    this.supports.storePicture = storePicture;\n    this.supports.inlineVideo = inlineVideo;\n    this.supports.vpaid = vpaid;\n  },\n\n  fireReady: function() {\n    this.viewable = true;\n    this.fireEvent('ready');\n  },\n\n  isViewable: function() { return this.viewable; },\n\n  close: function() { mraidBridge.close(); },\n\n  getScreenSize: function() { return JSON.parse(mraidBridge.getScreenSize()); },\n\n  getMaxSize: function() { return JSON.parse(mraidBridge.getMaxSize()); },\n\n  getCurrentPosition: function() { \nvar position = JSON.parse(mraidBridge.getCurrentPosition());\n    if(this.defaultPosition == undefined)\nthis.defaultPosition = position;\nreturn position;\n},\n\n  getDefaultPosition: function() { return this.defaultPosition; },\n\ngetResizeProperties: function() { return this.resizeProperties; },\n\nsetResizeProperties: function(properties) {\n    if(properties.width != undefined)this.resizeProperties.width = properties.width;\n    if(properties.height != undefined)this.resizeProperties.height = properties.height;\n    if(properties.offsetX != undefined)this.resizeProperties.offsetX = properties.offsetX;\n    if(properties.offsetY != undefined)this.resizeProperties.offsetY = properties.offsetY;\n    if(properties.customClosePosition != undefined){\nif(properties.customClosePosition == 'top-left' ||\n  properties.customClosePosition == 'center' ||\n  properties.customClosePosition == 'bottom-left' ||\n  properties.customClosePosition == 'bottom-right' ||\n  properties.customClosePosition == 'top-center' ||\n  properties.customClosePosition == 'bottom-center')\n  this.resizeProperties.customClosePosition = properties.customClosePosition;\nelse\nthis.resizeProperties.customClosePosition = 'top-right';\n}\n    if(properties.allowOffscreen != undefined)this.resizeProperties.allowOffscreen = properties.allowOffscreen;\n},\n\nresize: function() { mraidBridge.resize(JSON.stringify(this.resizeProperties)); },\n\ngetExpandProperties: function() { return this.expandProperties; }, \n\nsetExpandProperties: function(properties) {\n    if(properties.width != undefined)this.expandProperties.width = properties.width;\n    if(properties.height != undefined)this.expandProperties.height = properties.height;\n    if(properties.useCustomClose != undefined)this.expandProperties.useCustomClose = properties.useCustomClose;\n  },\n\nexpand: function(url) { \n  mraidBridge.expand(JSON.stringify(this.expandProperties), url);\n},\n\nopen: function(url) { mraidBridge.open(url); },\n\nuseCustomClose: function(b) { \nthis.expandProperties.useCustomClose = b;\n  mraidBridge.useCustomClose(b);\n},\n\nplayVideo: function(url) { mraidBridge.playVideo(url); },\n\ngetOrientationProperties: function() { return this.orientationProperties; },\n\nsetOrientationProperties: function(properties) {\nif(properties.allowOrientationChange != undefined) this.orientationProperties.allowOrientationChange = properties.allowOrientationChange;\nif(properties.forceOrientation != undefined) this.orientationProperties.forceOrientation = properties.forceOrientation;\nmraidBridge.setOrientationProperties(JSON.stringify(this.orientationProperties));\n},\n\nfireVpaidEvent: function(event){\nmraidBridge.onVpaidEvent(event, JSON.stringify(arguments));\n},\n\ninitVpaid: function(o) {\n   this.vpaidObject = o;\no.subscribe(function() { this.mraid.fireVpaidEvent('AdImpression'); }, 'AdImpression');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdStarted'); }, 'AdStarted');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoStart'); }, 'AdVideoStart');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoFirstQuartile'); }, 'AdVideoFirstQuartile');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoMidpoint'); }, 'AdVideoMidpoint');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoThirdQuartile'); }, 'AdVideoThirdQuartile');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoComplete'); }, 'AdVideoComplete');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdClickThru'); }, 'AdClickThru');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdInteraction'); }, 'AdInteraction');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdDurationChanged'); }, 'AdDurationChanged');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdUserAcceptInvitation'); }, 'AdUserAcceptInvitation');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdUserMinimize'); }, 'AdUserMinimize');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdUserClose'); }, 'AdUserClose');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdPaused'); }, 'AdPaused');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdPlaying'); }, 'AdPlaying');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdLog'); }, 'AdLog');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdError'); }, 'AdError');\no.startAd();\n}\n};\nmraidBridge.checkReady();</script>");
        } else if(html.contains("<body>")) {
            // Same script text as the <head> branch. Any edit to the script must be made in all
            // four copies in this method.
            html = html.replaceFirst("<body>", "<body><script>var mraid = {\neventsListeners: {\nready: [],\n    error: [],\n    stateChange: [],\nviewableChange: [],\nsizeChange: []\n  },\n\nviewable: false,\n\n  defaultPosition: undefined,\n  vpaidObject: undefined,\n\nresizeProperties: {\nwidth: undefined,\nheight: undefined,\noffsetX: undefined,\noffsetY: undefined,\ncustomClosePosition: 'top-right',\nallowOffscreen: true\n},\n\nexpandProperties: {\n    width: undefined,\nheight: undefined,\nuseCustomClose: false,\nisModal: true\n},\n\norientationProperties: {\n    allowOrientationChange: true,\nforceOrientation: 'none'\n  },\n\nsupports: {\n    sms: false,\n    tel: false,\n    calendar: false,\n    storePicture: false,\n    inlineVideo: false,\n    vpaid: false\n  },\n\n  getState: function() { return mraidBridge.getState(); }, \n\n  getVersion: function() { return mraidBridge.getVersion(); },\n\n  addEventListener: function(event, listener) { \n    for(var eventListener in this.eventsListeners[event]) {\n      if (eventListener === listener) return;\n    }\n    this.eventsListeners[event].push(listener);\nconsole.log('adding ' + event + ' listener');\n  },\n\n  removeEventListener: function(event, listener) {\nif(listener == undefined)\nthis.eventsListeners[event] = [];\nelse {\n      var eventListeners = this.eventsListeners[event]\n      var i = eventListeners.indexOf(listener)\n      if (i !== -1) {\n        eventListeners.splice(i,1);\n      }\n}\n  },\n\n  fireEvent: function(event) {\n    console.log('firing event: ' + event);\n    var eventListeners = this.eventsListeners[event];\n    var args = Array.prototype.slice.call(arguments);\n    args.shift();\nif(event == 'viewableChange')\nthis.viewable = args[0];\n\n    if(eventListeners) {\n      for (var i = 0; i < eventListeners.length; i++) {\n        eventListeners[i].apply(null, args);\n      }\n    }\n  }, \n\n  createCalendarEvent: function(calendarEvent) { mraidBridge.createCalendarEvent(JSON.stringify(calendarEvent)); },\n\n  getPlacementType: function() { return mraidBridge.getPlacementType(); },\n\n  storePicture: function(url) { mraidBridge.storePicture(url); },\n\n  supports: function(feature) { \n    return this.supports[feature];\n  },\n\n  setSupports: function(sms, tel, calendar, storePicture, inlineVideo, vpaid) {\n    this.supports.sms = sms;\n    this.supports.tel = tel;\n    this.supports.calendar = calendar;\n    this.supports.storePicture = storePicture;\n    this.supports.inlineVideo = inlineVideo;\n    this.supports.vpaid = vpaid;\n  },\n\n  fireReady: function() {\n    this.viewable = true;\n    this.fireEvent('ready');\n  },\n\n  isViewable: function() { return this.viewable; },\n\n  close: function() { mraidBridge.close(); },\n\n  getScreenSize: function() { return JSON.parse(mraidBridge.getScreenSize()); },\n\n  getMaxSize: function() { return JSON.parse(mraidBridge.getMaxSize()); },\n\n  getCurrentPosition: function() { \nvar position = JSON.parse(mraidBridge.getCurrentPosition());\n    if(this.defaultPosition == undefined)\nthis.defaultPosition = position;\nreturn position;\n},\n\n  getDefaultPosition: function() { return this.defaultPosition; },\n\ngetResizeProperties: function() { return this.resizeProperties; },\n\nsetResizeProperties: function(properties) {\n    if(properties.width != undefined)this.resizeProperties.width = properties.width;\n    if(properties.height != undefined)this.resizeProperties.height = properties.height;\n    if(properties.offsetX != undefined)this.resizeProperties.offsetX = properties.offsetX;\n    if(properties.offsetY != undefined)this.resizeProperties.offsetY = properties.offsetY;\n    if(properties.customClosePosition != undefined){\nif(properties.customClosePosition == 'top-left' ||\n  properties.customClosePosition == 'center' ||\n  properties.customClosePosition == 'bottom-left' ||\n  properties.customClosePosition == 'bottom-right' ||\n  properties.customClosePosition == 'top-center' ||\n  properties.customClosePosition == 'bottom-center')\n  this.resizeProperties.customClosePosition = properties.customClosePosition;\nelse\nthis.resizeProperties.customClosePosition = 'top-right';\n}\n    if(properties.allowOffscreen != undefined)this.resizeProperties.allowOffscreen = properties.allowOffscreen;\n},\n\nresize: function() { mraidBridge.resize(JSON.stringify(this.resizeProperties)); },\n\ngetExpandProperties: function() { return this.expandProperties; }, \n\nsetExpandProperties: function(properties) {\n    if(properties.width != undefined)this.expandProperties.width = properties.width;\n    if(properties.height != undefined)this.expandProperties.height = properties.height;\n    if(properties.useCustomClose != undefined)this.expandProperties.useCustomClose = properties.useCustomClose;\n  },\n\nexpand: function(url) { \n  mraidBridge.expand(JSON.stringify(this.expandProperties), url);\n},\n\nopen: function(url) { mraidBridge.open(url); },\n\nuseCustomClose: function(b) { \nthis.expandProperties.useCustomClose = b;\n  mraidBridge.useCustomClose(b);\n},\n\nplayVideo: function(url) { mraidBridge.playVideo(url); },\n\ngetOrientationProperties: function() { return this.orientationProperties; },\n\nsetOrientationProperties: function(properties) {\nif(properties.allowOrientationChange != undefined) this.orientationProperties.allowOrientationChange = properties.allowOrientationChange;\nif(properties.forceOrientation != undefined) this.orientationProperties.forceOrientation = properties.forceOrientation;\nmraidBridge.setOrientationProperties(JSON.stringify(this.orientationProperties));\n},\n\nfireVpaidEvent: function(event){\nmraidBridge.onVpaidEvent(event, JSON.stringify(arguments));\n},\n\ninitVpaid: function(o) {\n   this.vpaidObject = o;\no.subscribe(function() { this.mraid.fireVpaidEvent('AdImpression'); }, 'AdImpression');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdStarted'); }, 'AdStarted');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoStart'); }, 'AdVideoStart');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoFirstQuartile'); }, 'AdVideoFirstQuartile');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoMidpoint'); }, 'AdVideoMidpoint');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoThirdQuartile'); }, 'AdVideoThirdQuartile');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoComplete'); }, 'AdVideoComplete');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdClickThru'); }, 'AdClickThru');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdInteraction'); }, 'AdInteraction');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdDurationChanged'); }, 'AdDurationChanged');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdUserAcceptInvitation'); }, 'AdUserAcceptInvitation');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdUserMinimize'); }, 'AdUserMinimize');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdUserClose'); }, 'AdUserClose');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdPaused'); }, 'AdPaused');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdPlaying'); }, 'AdPlaying');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdLog'); }, 'AdLog');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdError'); }, 'AdError');\no.startAd();\n}\n};\nmraidBridge.checkReady();</script>");
        } else {
            // Reached only when neither <head> nor <body> appears. The pattern matches the opening
            // tag with its attributes, and $0 puts that tag back before the script, so <html
            // lang="en"> becomes <html lang="en"><script>...
            if(html.contains("<html")) {
                html = html.replaceFirst("<html[^>]*>", "$0<script>var mraid = {\neventsListeners: {\nready: [],\n    error: [],\n    stateChange: [],\nviewableChange: [],\nsizeChange: []\n  },\n\nviewable: false,\n\n  defaultPosition: undefined,\n  vpaidObject: undefined,\n\nresizeProperties: {\nwidth: undefined,\nheight: undefined,\noffsetX: undefined,\noffsetY: undefined,\ncustomClosePosition: 'top-right',\nallowOffscreen: true\n},\n\nexpandProperties: {\n    width: undefined,\nheight: undefined,\nuseCustomClose: false,\nisModal: true\n},\n\norientationProperties: {\n    allowOrientationChange: true,\nforceOrientation: 'none'\n  },\n\nsupports: {\n    sms: false,\n    tel: false,\n    calendar: false,\n    storePicture: false,\n    inlineVideo: false,\n    vpaid: false\n  },\n\n  getState: function() { return mraidBridge.getState(); }, \n\n  getVersion: function() { return mraidBridge.getVersion(); },\n\n  addEventListener: function(event, listener) { \n    for(var eventListener in this.eventsListeners[event]) {\n      if (eventListener === listener) return;\n    }\n    this.eventsListeners[event].push(listener);\nconsole.log('adding ' + event + ' listener');\n  },\n\n  removeEventListener: function(event, listener) {\nif(listener == undefined)\nthis.eventsListeners[event] = [];\nelse {\n      var eventListeners = this.eventsListeners[event]\n      var i = eventListeners.indexOf(listener)\n      if (i !== -1) {\n        eventListeners.splice(i,1);\n      }\n}\n  },\n\n  fireEvent: function(event) {\n    console.log('firing event: ' + event);\n    var eventListeners = this.eventsListeners[event];\n    var args = Array.prototype.slice.call(arguments);\n    args.shift();\nif(event == 'viewableChange')\nthis.viewable = args[0];\n\n    if(eventListeners) {\n      for (var i = 0; i < eventListeners.length; i++) {\n        eventListeners[i].apply(null, args);\n      }\n    }\n  }, \n\n  createCalendarEvent: function(calendarEvent) { mraidBridge.createCalendarEvent(JSON.stringify(calendarEvent)); },\n\n  getPlacementType: function() { return mraidBridge.getPlacementType(); },\n\n  storePicture: function(url) { mraidBridge.storePicture(url); },\n\n  supports: function(feature) { \n    return this.supports[feature];\n  },\n\n  setSupports: function(sms, tel, calendar, storePicture, inlineVideo, vpaid) {\n    this.supports.sms = sms;\n    this.supports.tel = tel;\n    this.supports.calendar = calendar;\n    this.supports.storePicture = storePicture;\n    this.supports.inlineVideo = inlineVideo;\n    this.supports.vpaid = vpaid;\n  },\n\n  fireReady: function() {\n    this.viewable = true;\n    this.fireEvent('ready');\n  },\n\n  isViewable: function() { return this.viewable; },\n\n  close: function() { mraidBridge.close(); },\n\n  getScreenSize: function() { return JSON.parse(mraidBridge.getScreenSize()); },\n\n  getMaxSize: function() { return JSON.parse(mraidBridge.getMaxSize()); },\n\n  getCurrentPosition: function() { \nvar position = JSON.parse(mraidBridge.getCurrentPosition());\n    if(this.defaultPosition == undefined)\nthis.defaultPosition = position;\nreturn position;\n},\n\n  getDefaultPosition: function() { return this.defaultPosition; },\n\ngetResizeProperties: function() { return this.resizeProperties; },\n\nsetResizeProperties: function(properties) {\n    if(properties.width != undefined)this.resizeProperties.width = properties.width;\n    if(properties.height != undefined)this.resizeProperties.height = properties.height;\n    if(properties.offsetX != undefined)this.resizeProperties.offsetX = properties.offsetX;\n    if(properties.offsetY != undefined)this.resizeProperties.offsetY = properties.offsetY;\n    if(properties.customClosePosition != undefined){\nif(properties.customClosePosition == 'top-left' ||\n  properties.customClosePosition == 'center' ||\n  properties.customClosePosition == 'bottom-left' ||\n  properties.customClosePosition == 'bottom-right' ||\n  properties.customClosePosition == 'top-center' ||\n  properties.customClosePosition == 'bottom-center')\n  this.resizeProperties.customClosePosition = properties.customClosePosition;\nelse\nthis.resizeProperties.customClosePosition = 'top-right';\n}\n    if(properties.allowOffscreen != undefined)this.resizeProperties.allowOffscreen = properties.allowOffscreen;\n},\n\nresize: function() { mraidBridge.resize(JSON.stringify(this.resizeProperties)); },\n\ngetExpandProperties: function() { return this.expandProperties; }, \n\nsetExpandProperties: function(properties) {\n    if(properties.width != undefined)this.expandProperties.width = properties.width;\n    if(properties.height != undefined)this.expandProperties.height = properties.height;\n    if(properties.useCustomClose != undefined)this.expandProperties.useCustomClose = properties.useCustomClose;\n  },\n\nexpand: function(url) { \n  mraidBridge.expand(JSON.stringify(this.expandProperties), url);\n},\n\nopen: function(url) { mraidBridge.open(url); },\n\nuseCustomClose: function(b) { \nthis.expandProperties.useCustomClose = b;\n  mraidBridge.useCustomClose(b);\n},\n\nplayVideo: function(url) { mraidBridge.playVideo(url); },\n\ngetOrientationProperties: function() { return this.orientationProperties; },\n\nsetOrientationProperties: function(properties) {\nif(properties.allowOrientationChange != undefined) this.orientationProperties.allowOrientationChange = properties.allowOrientationChange;\nif(properties.forceOrientation != undefined) this.orientationProperties.forceOrientation = properties.forceOrientation;\nmraidBridge.setOrientationProperties(JSON.stringify(this.orientationProperties));\n},\n\nfireVpaidEvent: function(event){\nmraidBridge.onVpaidEvent(event, JSON.stringify(arguments));\n},\n\ninitVpaid: function(o) {\n   this.vpaidObject = o;\no.subscribe(function() { this.mraid.fireVpaidEvent('AdImpression'); }, 'AdImpression');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdStarted'); }, 'AdStarted');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoStart'); }, 'AdVideoStart');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoFirstQuartile'); }, 'AdVideoFirstQuartile');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoMidpoint'); }, 'AdVideoMidpoint');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoThirdQuartile'); }, 'AdVideoThirdQuartile');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoComplete'); }, 'AdVideoComplete');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdClickThru'); }, 'AdClickThru');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdInteraction'); }, 'AdInteraction');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdDurationChanged'); }, 'AdDurationChanged');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdUserAcceptInvitation'); }, 'AdUserAcceptInvitation');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdUserMinimize'); }, 'AdUserMinimize');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdUserClose'); }, 'AdUserClose');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdPaused'); }, 'AdPaused');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdPlaying'); }, 'AdPlaying');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdLog'); }, 'AdLog');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdError'); }, 'AdError');\no.startAd();\n}\n};\nmraidBridge.checkReady();</script>");
            } else {
                // Fragment markup with no html, head or body tag gets a <body> tag and the script
                // put in front of it. The next line closes the body. Example: <div>ad</div>
                // becomes <body><script>...</script><div>ad</div></body>.
                html = "<body><script>var mraid = {\neventsListeners: {\nready: [],\n    error: [],\n    stateChange: [],\nviewableChange: [],\nsizeChange: []\n  },\n\nviewable: false,\n\n  defaultPosition: undefined,\n  vpaidObject: undefined,\n\nresizeProperties: {\nwidth: undefined,\nheight: undefined,\noffsetX: undefined,\noffsetY: undefined,\ncustomClosePosition: 'top-right',\nallowOffscreen: true\n},\n\nexpandProperties: {\n    width: undefined,\nheight: undefined,\nuseCustomClose: false,\nisModal: true\n},\n\norientationProperties: {\n    allowOrientationChange: true,\nforceOrientation: 'none'\n  },\n\nsupports: {\n    sms: false,\n    tel: false,\n    calendar: false,\n    storePicture: false,\n    inlineVideo: false,\n    vpaid: false\n  },\n\n  getState: function() { return mraidBridge.getState(); }, \n\n  getVersion: function() { return mraidBridge.getVersion(); },\n\n  addEventListener: function(event, listener) { \n    for(var eventListener in this.eventsListeners[event]) {\n      if (eventListener === listener) return;\n    }\n    this.eventsListeners[event].push(listener);\nconsole.log('adding ' + event + ' listener');\n  },\n\n  removeEventListener: function(event, listener) {\nif(listener == undefined)\nthis.eventsListeners[event] = [];\nelse {\n      var eventListeners = this.eventsListeners[event]\n      var i = eventListeners.indexOf(listener)\n      if (i !== -1) {\n        eventListeners.splice(i,1);\n      }\n}\n  },\n\n  fireEvent: function(event) {\n    console.log('firing event: ' + event);\n    var eventListeners = this.eventsListeners[event];\n    var args = Array.prototype.slice.call(arguments);\n    args.shift();\nif(event == 'viewableChange')\nthis.viewable = args[0];\n\n    if(eventListeners) {\n      for (var i = 0; i < eventListeners.length; i++) {\n        eventListeners[i].apply(null, args);\n      }\n    }\n  }, \n\n  createCalendarEvent: function(calendarEvent) { mraidBridge.createCalendarEvent(JSON.stringify(calendarEvent)); },\n\n  getPlacementType: function() { return mraidBridge.getPlacementType(); },\n\n  storePicture: function(url) { mraidBridge.storePicture(url); },\n\n  supports: function(feature) { \n    return this.supports[feature];\n  },\n\n  setSupports: function(sms, tel, calendar, storePicture, inlineVideo, vpaid) {\n    this.supports.sms = sms;\n    this.supports.tel = tel;\n    this.supports.calendar = calendar;\n    this.supports.storePicture = storePicture;\n    this.supports.inlineVideo = inlineVideo;\n    this.supports.vpaid = vpaid;\n  },\n\n  fireReady: function() {\n    this.viewable = true;\n    this.fireEvent('ready');\n  },\n\n  isViewable: function() { return this.viewable; },\n\n  close: function() { mraidBridge.close(); },\n\n  getScreenSize: function() { return JSON.parse(mraidBridge.getScreenSize()); },\n\n  getMaxSize: function() { return JSON.parse(mraidBridge.getMaxSize()); },\n\n  getCurrentPosition: function() { \nvar position = JSON.parse(mraidBridge.getCurrentPosition());\n    if(this.defaultPosition == undefined)\nthis.defaultPosition = position;\nreturn position;\n},\n\n  getDefaultPosition: function() { return this.defaultPosition; },\n\ngetResizeProperties: function() { return this.resizeProperties; },\n\nsetResizeProperties: function(properties) {\n    if(properties.width != undefined)this.resizeProperties.width = properties.width;\n    if(properties.height != undefined)this.resizeProperties.height = properties.height;\n    if(properties.offsetX != undefined)this.resizeProperties.offsetX = properties.offsetX;\n    if(properties.offsetY != undefined)this.resizeProperties.offsetY = properties.offsetY;\n    if(properties.customClosePosition != undefined){\nif(properties.customClosePosition == 'top-left' ||\n  properties.customClosePosition == 'center' ||\n  properties.customClosePosition == 'bottom-left' ||\n  properties.customClosePosition == 'bottom-right' ||\n  properties.customClosePosition == 'top-center' ||\n  properties.customClosePosition == 'bottom-center')\n  this.resizeProperties.customClosePosition = properties.customClosePosition;\nelse\nthis.resizeProperties.customClosePosition = 'top-right';\n}\n    if(properties.allowOffscreen != undefined)this.resizeProperties.allowOffscreen = properties.allowOffscreen;\n},\n\nresize: function() { mraidBridge.resize(JSON.stringify(this.resizeProperties)); },\n\ngetExpandProperties: function() { return this.expandProperties; }, \n\nsetExpandProperties: function(properties) {\n    if(properties.width != undefined)this.expandProperties.width = properties.width;\n    if(properties.height != undefined)this.expandProperties.height = properties.height;\n    if(properties.useCustomClose != undefined)this.expandProperties.useCustomClose = properties.useCustomClose;\n  },\n\nexpand: function(url) { \n  mraidBridge.expand(JSON.stringify(this.expandProperties), url);\n},\n\nopen: function(url) { mraidBridge.open(url); },\n\nuseCustomClose: function(b) { \nthis.expandProperties.useCustomClose = b;\n  mraidBridge.useCustomClose(b);\n},\n\nplayVideo: function(url) { mraidBridge.playVideo(url); },\n\ngetOrientationProperties: function() { return this.orientationProperties; },\n\nsetOrientationProperties: function(properties) {\nif(properties.allowOrientationChange != undefined) this.orientationProperties.allowOrientationChange = properties.allowOrientationChange;\nif(properties.forceOrientation != undefined) this.orientationProperties.forceOrientation = properties.forceOrientation;\nmraidBridge.setOrientationProperties(JSON.stringify(this.orientationProperties));\n},\n\nfireVpaidEvent: function(event){\nmraidBridge.onVpaidEvent(event, JSON.stringify(arguments));\n},\n\ninitVpaid: function(o) {\n   this.vpaidObject = o;\no.subscribe(function() { this.mraid.fireVpaidEvent('AdImpression'); }, 'AdImpression');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdStarted'); }, 'AdStarted');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoStart'); }, 'AdVideoStart');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoFirstQuartile'); }, 'AdVideoFirstQuartile');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoMidpoint'); }, 'AdVideoMidpoint');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoThirdQuartile'); }, 'AdVideoThirdQuartile');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoComplete'); }, 'AdVideoComplete');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdClickThru'); }, 'AdClickThru');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdInteraction'); }, 'AdInteraction');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdDurationChanged'); }, 'AdDurationChanged');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdUserAcceptInvitation'); }, 'AdUserAcceptInvitation');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdUserMinimize'); }, 'AdUserMinimize');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdUserClose'); }, 'AdUserClose');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdPaused'); }, 'AdPaused');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdPlaying'); }, 'AdPlaying');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdLog'); }, 'AdLog');\no.subscribe(function() { this.mraid.fireVpaidEvent('AdError'); }, 'AdError');\no.startAd();\n}\n};\nmraidBridge.checkReady();</script>" + html;
                // Closes the body opened by the prefix above so the wrapped markup is balanced.
                html = html + "</body>";
            }
        }

        // Every path performs exactly one injection, so the returned markup holds one copy of the
        // script.
        return html;
    }

    /**
     * Runs the base cleanup first, then tells the listener the view is released. By the time
     * onWebViewReleased runs, the base teardown has already happened.
     */
    @Override
    public void cleanUp() {
        super.cleanUp();
        this.mraidListener.onWebViewReleased();
    }

    /**
     * Only sets the ready flag. It runs no script and calls no listener.
     */
    public void runImpressionCheck() {
        this.ready = true;
    }

    /**
     * Returns the listener given to the constructor, the only place that field is assigned.
     */
    public MraidListener getMraidJavascriptInterfaceListener() {
        return this.mraidListener;
    }

    /**
     * Passing null removes the listener. A non-null listener is called at once with the current
     * values, so it starts in step even before any setOrientationProperties call; with the
     * defaults it receives (true, "none").
     */
    public void setOnSetOrientationPropertiesListener(OrientationPropertiesListener orientationListener) {
        this.orientationListener = orientationListener;
        if(this.orientationListener != null) {
            this.orientationListener.onOrientationPropertiesChanged(this.allowOrientationChange, this.forceOrientation);
        }

    }

    /**
     * LOADING until the first updateState call; afterwards the last state passed to updateState.
     */
    public MraidState getMraidState() {
        return this.state;
    }

    /**
     * Changes state with no extra script before or after the stateChange event.
     */
    public void setState(MraidState newState) {
        this.updateState(newState, "", "");
    }

    /**
     * Moves to newState and tells the page in a single script evaluation. Either extra script may
     * be empty.
     */
    public void updateState(MraidState newState, String preScript, String onsightScript) {
        // The field is written before the script runs, so anything reading getMraidState during
        // the event already sees the new state.
        this.state = newState;
        // preScript runs first, then the stateChange event carrying the state's name as a quoted
        // string, then onsightScript. Example: with empty scripts and a state named s, the page
        // runs mraid.fireEvent('<stateChange value>','s');.
        JsEvaluator.evaluate(this, preScript + buildEventScript(AdEvent.STATE_CHANGE, new Object[]{newState.getStateName()}) + onsightScript);
        // The listener's onStateChanged runs only for RESIZED, EXPANDED and DEFAULT. LOADING and
        // any other state update the page without telling the listener.
        if(newState == MraidState.RESIZED || newState == MraidState.EXPANDED || newState == MraidState.DEFAULT) {
            this.mraidListener.onStateChanged();
        }

    }

    /**
     * Hands initialization to the listener. mraidListener must be a MraidController, or the cast
     * throws ClassCastException.
     */
    public void setUp() {
        ((MraidController)this.mraidListener).initialize();
    }

    /**
     * Both keys are required: getBoolean and getString throw JSONException when a key is missing
     * or has the wrong type. allowOrientationChange is written before forceOrientation is read, so
     * a missing forceOrientation leaves the first field changed and the listener uncalled. The
     * page-side setOrientationProperties sends its whole orientationProperties object, which holds
     * both keys.
     */
    public void setOrientationProperties(JSONObject properties) throws JSONException {
        this.allowOrientationChange = properties.getBoolean("allowOrientationChange");
        this.forceOrientation = properties.getString("forceOrientation");
        // The listener hears the values only after both fields have been updated.
        if(this.orientationListener != null) {
            this.orientationListener.onOrientationPropertiesChanged(this.allowOrientationChange, this.forceOrientation);
        }

    }

    /**
     * Pushes a viewable-change event whose argument is a bare boolean. Example: true produces
     * mraid.fireEvent('<viewable value>',true);, so the page stores a real boolean, not the string
     * 'true'.
     */
    public void notifyViewableChange(boolean isViewable) {
        JsEvaluator.evaluate(this, buildEventScript(AdEvent.VIEWABLE_CHANGE, new Object[]{Boolean.valueOf(isViewable)}));
    }

    /**
     * The arguments array and every element in it must be non-null, since formatArgs loops over
     * the array and formatArg calls toString on each element.
     */
    public void fireEvent(AdEvent event, Object[] arguments) {
        JsEvaluator.evaluate(this, buildEventScript(event, arguments));
    }

    /**
     * Asks the page to call mraidBridge.isReady() when its ready listener array exists. The
     * injected script creates that array as [], which JavaScript treats as true, so once the
     * script has run the isReady branch is taken.
     */
    public void checkReady() {
        JsEvaluator.evaluate(this, "if(mraid.eventsListeners[\'ready\']) {mraidBridge.isReady();} else {setTimeout(mraidBridge.checkReady(), 200);}");
        // Sent right after the readiness script, without waiting for isReady, so the page is
        // marked viewable as part of the same check.
        this.notifyViewableChange(true);
    }

    /**
     * Moves to DEFAULT in one script. It sets the supports flags, then calls getCurrentPosition so
     * the page caches defaultPosition, then fires stateChange, then runs fireReady. Ready
     * listeners therefore run after the state change and with a default position already stored.
     * onStateChanged follows because DEFAULT is one of the reported states.
     */
    public void setDefaultState() {
        this.updateState(MraidState.DEFAULT, this.supportsScript + this.currentPositionScript, this.fireReadyScript);
    }

    // Takes the tracking pixel URL from the markup and turns it into the click URL.
    public void parseClickUrl(String adm) {
        // Newlines become spaces first, so a closing quote at the end of a line still matches the
        // quote-plus-space endings searched for below.
        adm = adm.replace('\n', ' ');
        // Markup without the tracking host marker leaves clickUrl unchanged. Only the first
        // occurrence of the marker is used.
        if(adm.contains("events.evriria")) {
            int clickIndex = adm.indexOf("events.evriria");
            // start is the last '<' before the marker, taken as the opening of the tag that holds
            // the URL.
            int start = adm.substring(0, clickIndex).lastIndexOf("<");
            // end is an offset counted from the marker. It is the first single quote followed by a
            // space, or failing that the first double quote followed by a space. The single-quote
            // form wins whenever it appears anywhere after the marker.
            int end = adm.substring(clickIndex).indexOf("\' ");
            if(end < 0) {
                end = adm.substring(clickIndex).indexOf("\" ");
            }
            // With no quote-plus-space after the marker no URL can be cut, and clickUrl keeps its
            // previous value.
            if(end < 0) {
                return;
            }
            // Runs from the tag's '<' up to, but not including, the closing quote.
            String imgUrl = adm.substring(start, clickIndex + end);
            // The URL starts at the first "http" inside that slice. With none, clickUrl keeps its
            // previous value.
            int httpIndex = imgUrl.indexOf("http");
            if(httpIndex < 0) {
                return;
            }
            String cleanedImgUrl = imgUrl.substring(httpIndex);
            String newClickUrl = cleanedImgUrl.replace("ev=22", "ev=18");
            // trim drops any spaces left at either end, including ones that came from replaced
            // newlines.
            this.clickUrl = newClickUrl.trim();
        }
    }

    /**
     * Builds a page call from the event's value and the formatted arguments. Example: an event
     * whose getValue() is v, with arguments {"a", 3}, gives mraid.fireEvent('v','a',3);.
     */
    private static String buildEventScript(AdEvent event, Object[] arguments) {
        return "mraid.fireEvent(\'" + event.getValue() + "\'" + formatArgs(arguments) + ");";
    }

    /**
     * Every argument adds a leading comma, so the result can be appended right after the quoted
     * event name. An empty array gives "", and the event fires with no extra arguments.
     */
    private static String formatArgs(Object[] arguments) {
        String args = "";

        for(Object arg : arguments) {
            args = args + "," + formatArg(arg);
        }

        return args;
    }

    /**
     * Booleans and Integers go in bare, so the page receives real booleans and numbers. Every
     * other type, including Long and Double, becomes a single-quoted string through toString.
     * Example: 5L becomes '5', while Integer 5 becomes 5.
     */
    private static String formatArg(Object arg) {
        return !(arg instanceof Boolean) && !(arg instanceof Integer)?"\'" + arg.toString() + "\'":arg.toString();
    }
}
