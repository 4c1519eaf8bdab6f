/*
 * Fetches a fixed set of remote configuration values and stores each one in preferences under its
 * own key. syncIfStale throttles requests to one per four hours using a stored timestamp, then
 * calls startSync2. startSync2 builds a GET URL from the comma-joined key names and encoded client
 * details, and enqueues it with OkHttp. On a response, handleSyncResult parses the body and writes
 * one string per key. getInstance gives a shared instance, but the constructor is public as well.
 */
package com.zalnevo.predictor.server;

import android.text.TextUtils;

import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.analytics.AdUnitConfig;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.util.PayloadEncoder;
import com.zalnevo.predictor.util.PhoneInfoUtil;
import com.zalnevo.predictor.util.VersionInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfigSync {
    private static ServerConfigSync instance;
    private final String TAG = "ServerConfig";
    /**
     * Each name is sent to the server in config_names and read back from the response. Adding a
     * key here therefore both requests it and stores it.
     */
    private final String[] configKeys;

    public ServerConfigSync() {

        configKeys = new String[]{
                "svip_show_days",
                "trialvoucher_show_days",
                "age_ab",
                "ad_video_switch",
                "home_video_ad"
        };
    }

    public static synchronized ServerConfigSync getInstance() {
        if (instance == null) {
            instance = new ServerConfigSync();
        }
        return instance;
    }

    public void syncIfStale() {
        AppLogger.debug(TAG, "syncFromServer()");
        long lastSyncTime = PreferenceHelper.getLong("server_last_sync_config_time");
        long now = System.currentTimeMillis();

        // 1000*60*60*4 = 14,400,000 ms, which is four hours. lastSyncTime > now forces a sync if
        // the clock was set back. The timestamp is saved before the request runs, so a failed
        // request still waits four hours before the next attempt.
        if (lastSyncTime > now || now - lastSyncTime >= 1000 * 60 * 60 * 4) {
            PreferenceHelper.put("server_last_sync_config_time", Long.valueOf(now));
            startSync2();
        }
    }

    public synchronized void startSync2() {
        try {
            AppLogger.debug(TAG, "startSync()");
            JSONObject client = new JSONObject();
            client.put("lang", PhoneInfoUtil.getLocaleLanguage())
                    .put("country", PhoneInfoUtil.getCountryCode())
                    .put("channel", AdUnitConfig.getInstance().getChannel())
                    .put("cversion_name", VersionInfo.getVersionName())
                    .put("cversion_number", VersionInfo.getVersionCode());

            // The client JSON (language, country, channel, version) passes through PayloadEncoder
            // before being appended as the client query parameter.
            String clientStr = PayloadEncoder.encode(client.toString(), false, "utf-8");

            String url = "https://conf.config-server.example/api/v2/configurations?product_id=1694"
                    + "&config_names=" + buildConfigNames()
                    + "&client=" + clientStr;
            OkHttpClient client2 = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            // enqueue returns at once and the callbacks run on an OkHttp thread. The preference
            // writes in handleSyncResult therefore happen off the caller's thread, after this
            // method has returned.
            client2.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    AppLogger.debug(TAG, "onFailure: " + e.getMessage());
                    EventTracker.track("server_result", "failure");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any response that arrives, whatever its status code, is tracked as success
                    // and its body handed to handleSyncResult.
                    String string = response.body().string();
                    EventTracker.track("server_result", "success");
                    AppLogger.debug(TAG, "onResponse: " + string);
                    handleSyncResult(string);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.error(TAG, "-------------------------------------------------------------------------------------");
    }

    private void handleSyncResult(String syncString) {
        try {
            AppLogger.debug(TAG, "syncResultCallBack > " + syncString);
            if (!TextUtils.isEmpty(syncString)) {
                JSONObject syncJson = new JSONObject(syncString);
                for (String k : configKeys) {
                    // optString returns "" for an absent key, so a key missing from the response
                    // overwrites its stored value with an empty string.
                    String valueString = syncJson.optString(k);
                    PreferenceHelper.put(k, valueString);
                }
            }
        } catch (Throwable e) {
            if (AppLogger.isEnabled()) {
                AppLogger.debug(TAG, "syncResultCallBack > " + e.getMessage());
            }
        }
    }

    /**
     * Joins the keys with commas and drops the trailing comma. Five keys give
     * "svip_show_days,trialvoucher_show_days,age_ab,ad_video_switch,home_video_ad", and no keys
     * give "".
     */
    private String buildConfigNames() {
        String configNames = "";
        for (String k : configKeys) {
            configNames += k + ",";
        }
        if (configNames.endsWith(",")) {
            configNames = configNames.substring(0, configNames.length() - 1);
        }
        return configNames;
    }
}
