/*
 * Stand-in for the private CS statistics SDK ("StatisticsManager", obfuscated com.cs.a.f), under
 * the names the app calls. It keeps a per-install user id and records the event batches that the
 * app uploads instead of sending them to the statistics server.
 */
package com.cs.a;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class f_2 {

    private static f_2 instance;
    private static String productPackage;
    private static boolean debug;

    private boolean logEnabled;
    private final List<List<String>> uploads = new ArrayList<>();

    /** Initialises the SDK for the application. */
    public static void a(Application application) {
        a((Context) application);
    }

    /** Sets the product's package and debug mode. */
    public static void a(String packageName, boolean debugMode) {
        productPackage = packageName;
        debug = debugMode;
    }

    /** The SDK instance. */
    public static synchronized f_2 a(Context context) {
        if (instance == null) {
            instance = new f_2();
        }
        return instance;
    }

    /** Turns the SDK's logging on or off. */
    public void a(boolean enableLog) {
        logEnabled = enableLog;
    }

    /** The statistics user id, made once per install. */
    public static synchronized String b(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("cs_statistics", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", userId).apply();
        }
        return userId;
    }

    /** The advertising id; without Google Play services there is none, so it is all zeros. */
    public static String c(Context context) {
        return "00000000-0000-0000-0000-000000000000";
    }

    /** Takes a batch of events for upload. */
    public synchronized void upload(List<String> events) {
        uploads.add(new ArrayList<>(events));
    }

    /** The batches uploaded so far. */
    public synchronized List<List<String>> getUploads() {
        return new ArrayList<>(uploads);
    }
}
