/*
 * Stand-in for the private CS ad SDK's facade ("AdSdkApi"), under the obfuscated names the app
 * calls. It has no ad network behind it.
 */
package com.cs.bd.a;

import android.content.Context;

import com.cs.bd.a.k.c;

public class a_2 {

    private static Context appContext;
    private static c clientParams;
    private static boolean testMode;

    /** Initialises the SDK with the app's ids and client parameters. */
    public static void a(Context context, String appId, String userId, String googleAdId, String channel, c params) {
        appContext = context.getApplicationContext();
        clientParams = params;
    }

    /** Requests the user's tags. */
    public static void a(Context context, boolean force, com.cs.bd.a.e.a.a_2 params) {
    }

    /** Switches the SDK's test mode. */
    public static void a(boolean test) {
        testMode = test;
    }

    public static boolean isInitialized() {
        return appContext != null;
    }
}
