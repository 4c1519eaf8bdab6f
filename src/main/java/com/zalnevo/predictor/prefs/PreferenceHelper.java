package com.zalnevo.predictor.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnevo.predictor.PreApp;

/**
 * The app's one preference store. Every screen, task and helper reads and writes the same
 * SharedPreferences file, so a key written in one place is read in another.
 */
public class PreferenceHelper {

    private static final String PREFS_NAME = "predictor_prefs";
    private static final String KEY_NEED_PERMISSION_PHOTO = "dh_need_permission_photo";

    private static SharedPreferences preferences;
    private static Context preferencesContext;

    private static synchronized SharedPreferences getPreferences() {
        Context context = PreApp.getAppContext();
        if (preferences == null || preferencesContext != context) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            preferencesContext = context;
        }
        return preferences;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static Long getLong(String key) {
        return getPreferences().getLong(key, 0L);
    }

    /**
     * Never null: a missing key gives "".
     */
    public static String getString(String key) {
        return getPreferences().getString(key, "");
    }

    /**
     * Stores a Boolean, Integer, Long, Float or String under its own type; null removes the key.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static void putValue(String key, Object value) {
        put(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    /**
     * Drops the cached store; stored values stay and are read again on the next call.
     */
    public static synchronized void clear() {
        preferences = null;
    }

    /**
     * The photo screens ask once for consent to use the camera and photos; PromptDialogs stores
     * the answer. Each screen's check reads that one flag.
     */
    public static boolean canTakePhoto() {
        return getBoolean(KEY_NEED_PERMISSION_PHOTO, false);
    }

    public static boolean isCameraPermissionEnabled() {
        return canTakePhoto();
    }

    public static boolean isCaptureAllowed() {
        return canTakePhoto();
    }

    public static boolean isLoggedIn() {
        return canTakePhoto();
    }

    public static boolean isPhotoAllowed() {
        return canTakePhoto();
    }

    public static boolean shouldSkipPrompt() {
        return canTakePhoto();
    }
}
