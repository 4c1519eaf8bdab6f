/*
 * Splits users into two A/B groups, g or h, and keeps the choice in the abtest SharedPreferences.
 * The first construction, while the init flag is unset, draws a group at random and stores both
 * the group and the flag. On later runs, userType stays null until getUserType loads it from
 * preferences. getInstance creates the single instance lazily and then reuses it.
 */
package com.zalnevo.predictor.bgtask;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.logging.AppLogger;

import java.util.Random;

public class ABTestManager {

    private static ABTestManager instance;
    private boolean initialized= false;
    private String userType;
    private SharedPreferences preferences;

    public ABTestManager() {
        this.preferences = PreApp.getAppContext().getSharedPreferences("abtest", 0);
        initialized = this.preferences.getBoolean("init_16_1_1_0", false);

        if (!initialized) {
            assignRandomUserType();
        }
    }

    public static ABTestManager getInstance() {
        if (instance == null) {
            instance = new ABTestManager();
        }
        return instance;
    }

    private void assignRandomUserType() {
        Random random = new Random();
        // nextInt(2) yields 0 or 1, so each group is picked with about equal odds, and userType is
        // always set here.
        int randomValue = random.nextInt(2);
        if (randomValue == 0) {
            userType = "g";
        } else if (randomValue == 1) {
            userType = "h";
        }

        if (AppLogger.isEnabled()) {
            AppLogger.debug("ABTest", "当前用户种类:" + userType);
        }

        // commit writes synchronously, so the flag is saved only after the group. If the process
        // dies between the two writes, the flag stays false and a new group is drawn next time.
        preferences.edit().putString("user", userType).commit();
        preferences.edit().putBoolean("init_16_1_1_0", true).commit();
    }

    public String getUserType() {
        if (AppLogger.isEnabled()) {
            String localUser = readLocalValue("user_type");
            AppLogger.debug("abtest", "localUser = " + localUser);
            // An empty or unmatched override falls through to the cached or stored group below.
            if (!TextUtils.isEmpty(localUser)) {
                if (localUser.equalsIgnoreCase("g")) {
                    AppLogger.debug("ABTest", "当前用户种类:g");
                    return "g";
                } else if (localUser.equalsIgnoreCase("h")) {
                    AppLogger.debug("ABTest", "当前用户种类:h");
                    return "h";
                }
            }
        }
        // Loads the stored group when none was drawn in this run; if none was ever saved, the
        // result is an empty string.
        if (TextUtils.isEmpty(userType)) {
            userType = this.preferences.getString("user", "");
        }

        AppLogger.debug("ABTest", "当前用户种类:" + userType);
        return userType;
    }

    public static String readLocalValue(String keyName) {
        return null;
    }


}
