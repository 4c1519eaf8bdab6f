package com.evriria.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evriria.sdk.callback.AdController;
import com.evriria.sdk.interstitial.WebInterstitialPresenter;
import com.evriria.sdk.model.ad.AdData;
import com.evriria.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen activity that shows an HTML ad through a WebInterstitialPresenter. show() hands it
 * the ad and its controller under the controller id that the intent carries.
 */
public class ASWebviewInterstitialActivity extends Activity {
    private static final String logTag = ASWebviewInterstitialActivity.class.getName();

    private static final Map<String, AdController> controllers = new HashMap<String, AdController>();
    private static final Map<String, AdData> ads = new HashMap<String, AdData>();

    private String controllerId;
    private WebInterstitialPresenter presenter;

    /**
     * Starts the activity for the ad. showAdTimeout is how long, in milliseconds, the ad's web
     * view looks for the ad on screen before it reports a failure; null for the default.
     */
    public static void show(Context context, String controllerId, AdController controller, AdData adData, Long showAdTimeout) {
        synchronized (controllers) {
            controllers.put(controllerId, controller);
            ads.put(controllerId, adData);
        }
        Intent intent = new Intent(context, ASWebviewInterstitialActivity.class);
        intent.putExtra("controllerId", controllerId);
        if (showAdTimeout != null) {
            intent.putExtra("showAdTimeout", showAdTimeout.longValue());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        controllerId = extras == null ? null : extras.getString("controllerId");
        AdController controller;
        AdData adData;
        synchronized (controllers) {
            controller = controllers.get(controllerId);
            adData = ads.get(controllerId);
        }
        if (controller == null || adData == null) {
            Logger.warn(logTag, "No ad to show for controller " + controllerId);
            finish();
            return;
        }

        presenter = new WebInterstitialPresenter(this, controller, adData, extras);
        presenter.buildLayout();
        presenter.setCloseListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (presenter != null) {
            presenter.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (presenter != null) {
            presenter.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        // The ad stays available while the activity is only recreated, e.g. on rotation.
        if (isFinishing()) {
            synchronized (controllers) {
                controllers.remove(controllerId);
                ads.remove(controllerId);
            }
        }
        super.onDestroy();
    }
}
