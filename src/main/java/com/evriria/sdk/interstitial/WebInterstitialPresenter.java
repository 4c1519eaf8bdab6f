/*
 * Shows an HTML interstitial ad inside an activity, using a full-screen web view with a close
 * button laid over it. The activity is expected to call buildLayout first, then setCloseListener,
 * and then forward its lifecycle callbacks; both later steps touch views that only buildLayout
 * creates. Web view callbacks and the close button both report to the AdController passed to the
 * constructor. The shown flag ties onResume to the first display: only that call loads the ad
 * HTML. onDestroy tears down the web view and unbinds the controller id.
 */
package com.evriria.sdk.interstitial;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evriria.sdk.AdEvent;
import com.evriria.sdk.callback.AdController;
import com.evriria.sdk.callback.EventTracker;
import com.evriria.sdk.callback.LifecycleListener;
import com.evriria.sdk.model.ad.AdData;
import com.evriria.sdk.util.ActivityViewBinder;
import com.evriria.sdk.util.Logger;
import com.evriria.sdk.view.ASWebviewInterstitialActivity;
import com.evriria.sdk.view.mraid.AdWebView;
import com.evriria.sdk.view.mraid.CloseButton;

import java.util.Properties;

public final class WebInterstitialPresenter implements Presenter
{
    private static final String TAG = "com.evriria.sdk.j.c";

    private ASWebviewInterstitialActivity activity;
    private AdController listener;
    private String controllerId;
    /**
     * Stays null when the bundle has no "showAdTimeout" key, and AdWebView then receives null.
     */
    private Long showAdTimeout;
    private AdData adData;

    private RelativeLayout rootLayout;
    private RelativeLayout adContainer;
    private CloseButton closeButton;
    private AdWebView adView;
    private boolean shown;

    public WebInterstitialPresenter (ASWebviewInterstitialActivity activity, AdController listener, AdData adData, Bundle bundle)
    {
        this.activity = activity;
        this.listener = listener;
        this.adData = adData;

        controllerId = bundle.getString ("controllerId");

        if (bundle.containsKey ("showAdTimeout"))
        {
            // The 8000 ms default applies only when the key exists but holds no long value.
            showAdTimeout = bundle.getLong ("showAdTimeout", 8000L);
        }
    }

    /**
     * Builds the view tree with adView inside adContainer inside rootLayout, then sets rootLayout
     * as the activity's content, replacing whatever content the activity had.
     */
    @Override
    public void buildLayout ()
    {
        rootLayout = new RelativeLayout (activity);
        rootLayout.setLayoutParams (
            new FrameLayout.LayoutParams (
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        rootLayout.setBackgroundColor (Color.BLACK);

        adContainer = new RelativeLayout (activity);
        adContainer.setLayoutParams (
            new FrameLayout.LayoutParams (
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        adContainer.setBackgroundColor (Color.BLACK);
        adContainer.setGravity (Gravity.CENTER);

        // The web view gets the controller id and timeout read from the bundle, plus the web view
        // options from the ad's config.
        adView = new AdWebView (activity, controllerId, showAdTimeout, adData.getAdConfig ().getWebViewOptions ());
        adView.setLayoutParams (
            new FrameLayout.LayoutParams (
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        );
        // Forwards every web view callback to the controller; a close request also finishes the activity.
        adView.setListener (new AdController () {

            @Override
            public void onLifecycleEvent (LifecycleListener listener)
            {
                WebInterstitialPresenter.this.listener.onLifecycleEvent (listener);
            }

            @Override
            public void onLoaded ()
            {
                WebInterstitialPresenter.this.listener.onLoaded ();
            }

            @Override
            public void onShown ()
            {
                WebInterstitialPresenter.this.listener.onShown ();
            }

            @Override
            public void onClicked ()
            {
                WebInterstitialPresenter.this.listener.onClicked ();
            }

            @Override
            public void onDismissed ()
            {
                WebInterstitialPresenter.this.listener.onDismissed ();
            }

            @Override
            public void onCloseRequested ()
            {
                // Telling the controller before finishing lets it react while the activity still
                // exists.
                WebInterstitialPresenter.this.listener.onCloseRequested ();
                activity.finish ();
            }

            @Override
            public void onFailed ()
            {
                WebInterstitialPresenter.this.listener.onFailed ();
            }

            @Override
            public void onExpanded ()
            {
                WebInterstitialPresenter.this.listener.onExpanded ();
            }

            @Override
            public void onCompleted ()
            {
                WebInterstitialPresenter.this.listener.onCompleted ();
            }

            @Override
            public void onTrack (Properties options, String trackerUrl)
            {
                WebInterstitialPresenter.this.listener.onTrack (options, trackerUrl);
            }

            @Override
            public void onDestroyed ()
            {
                WebInterstitialPresenter.this.listener.onDestroyed ();
            }
        });

        closeButton = new CloseButton (activity);

        adContainer.addView (adView);
        // The close button is added after the ad container, so it is drawn on top of the ad.
        rootLayout.addView (adContainer);
        rootLayout.addView (closeButton);

        activity.setContentView (rootLayout);
    }

    /**
     * Needs buildLayout to have run first, because closeButton is null until then.
     */
    @Override
    public void setCloseListener ()
    {
        closeButton.setOnClickListener (new OnClickListener () {

            @Override
            public void onClick (View v)
            {
                // Tracking and the dismiss callback are wrapped together, so that if either one
                // throws, the exception is only logged and the activity still finishes.
                try
                {
                    EventTracker.fireEvent (controllerId, AdEvent.AD_DISMISSED);
                    listener.onDismissed ();
                }
                catch (Exception e)
                {
                    Logger.d (TAG, "Exception caught", e);
                }

                activity.finish ();
            }
        });
    }

    @Override
    public void onResume ()
    {
        // Only the first resume fires onShown and loads the HTML; later resumes restart the
        // paused web view.
        if (!shown)
        {
            shown = true;
            listener.onShown ();
            adView.loadHtml (adData.getHtml ());
        }
        else
        {
            adView.resumeWebView ();
        }
    }

    /**
     * onPause and onStop both pause the web view, and the else branch in onResume later resumes
     * it.
     */
    @Override
    public void onPause ()
    {
        adView.pauseWebView ();
    }

    @Override
    public void onStop ()
    {
        adView.pauseWebView ();
    }

    /**
     * Detaches the web view from its container, clears its children, destroys it and drops the
     * reference, then reports onDestroyed.
     */
    @Override
    public void onDestroy ()
    {
        // Any exception during teardown is swallowed, so the unbind below still runs. If cleanUp
        // throws, the remaining steps and onDestroyed are skipped.
        try
        {
            adView.cleanUp ();

            adContainer.removeView (adView);
            adView.removeAllViews ();
            adView.destroy ();
            adView = null;
            listener.onDestroyed ();
        }
        catch (Exception e) {}

        // Runs on every destroy, even when teardown failed, so the controller id does not stay
        // bound to this activity.
        ActivityViewBinder.unbind (controllerId);
    }
}
