/*
 * Stores and reads one boolean flag, "pre_key_referrer_info", in the private "dh_install_prefs"
 * preferences. A missing flag reads as false.
 */
package com.zalnevo.predictor.analytics;

import android.content.Context;

public class ReferrerStore {
  public static boolean isReferrerSaved(Context context) {
    return context.getSharedPreferences("dh_install_prefs", Context.MODE_PRIVATE).getBoolean(
        "pre_key_referrer_info", false);
  }

  public static void markReferrerSaved(Context context) {
    // commit writes synchronously, so the flag is on disk before this method returns.
    context.getSharedPreferences("dh_install_prefs", Context.MODE_PRIVATE).edit().putBoolean(
        "pre_key_referrer_info", true).commit();
  }
}
