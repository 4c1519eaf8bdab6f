/*
 * Static helpers for device region, locale strings and the Android ID, using the application
 * context from PreApp. The country code and the Android ID are cached in static fields after the
 * first successful lookup. A lookup that falls back to the locale without caching is retried on
 * the next call.
 */
package com.zalnevo.predictor.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.logging.AppLogger;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneInfoUtil {
    private static String countryCode = null;
    private static String androidId = null;

    /**
     * The SIM country is used when it is exactly two letters after lowercasing, so "US" becomes
     * "us". An invalid value such as "u1" falls back to the default locale's country. When the SIM
     * country is empty, the locale country is cached only if the SIM is ready; otherwise it is
     * returned uncached, so a SIM that becomes ready later is still picked up.
     */
    public static String getCountryCode() {
        if (null == countryCode) {
            Context context = PreApp.getAppContext();
            if (context != null) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    //Check whether the sim is ready
                    boolean simReady = (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState());

                    //Check countryCode for sim only
                    String simOperatorCountryCode = telephonyManager.getSimCountryIso();
                    if (TextUtils.isEmpty(simOperatorCountryCode)) {
                        if (simReady) {
                            //Get locale country code if sim ready but it has no country code
                            countryCode = Locale.getDefault().getCountry().toLowerCase();
                            return countryCode;
                        }
                    } else {
                        //Check valid here
                        simOperatorCountryCode = simOperatorCountryCode.toLowerCase();
                        Pattern mPattern = Pattern.compile("^[a-z]{2}$");
                        Matcher mMatcher = mPattern.matcher(simOperatorCountryCode);
                        if (mMatcher.matches()) {
                            countryCode = simOperatorCountryCode;
                            return countryCode;
                        } else {
                            countryCode = Locale.getDefault().getCountry().toLowerCase();
                            return countryCode;
                        }
                    }
                }
            }
            // This is reached without a context, without a telephony service, or with an empty SIM
            // country on a SIM that is not ready; the result is not cached.
            return Locale.getDefault().getCountry().toLowerCase();
        } else {
            return countryCode;
        }
    }

    public static String getCountryCodeUpper() {
        String country = getCountryCode();
        if (country != null) {
            country = country.toUpperCase();
        }

        AppLogger.debug("PhoneInfoUtil", country);

        // An empty result, such as a locale with no country, defaults to "US".
        return TextUtils.isEmpty(country) ? "US" : country;
    }

    /**
     * Prefers the app configuration's locale and falls back to the JVM default if reading it
     * throws or yields null.
     */
    public static Locale getLocale(){
        Locale locale = null;

        try {
            locale = PreApp.getAppContext().getResources().getConfiguration().locale;
        } catch (Exception e){

        }

        if (locale == null) {
            locale = Locale.getDefault();
        }

        return locale;
    }

    public static String getLocaleTag(){
        String language;
        String country;
        Locale locale = getLocale();

        language = locale.getLanguage();
        if (language != null) {
            language = language.toLowerCase();
        }

        country = locale.getCountry();
        if (country != null) {
            country = country.toLowerCase();
        }

        // Both parts are lowercased and joined with a hyphen, for example "en-us"; a locale
        // without a country gives "en-".
        return String.format(Locale.US, "%s-%s", language, country);
    }

    public static String getLocaleLanguage(){
        String language = getLocale().getLanguage();

        if (language != null) {
            language = language.toLowerCase();
        }

        return language;
    }

    public static String getLocaleCountry(){
        String country = getLocale().getCountry();

        if (country != null) {
            country = country.toUpperCase();
        }

        return country;
    }

    /**
     * A lookup that throws leaves the field null, so the next call tries again.
     */
    public static String getAndroidId() {
        if (null == androidId) {
            try {
                androidId = Settings.Secure.getString(PreApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
            }
        }
        return androidId;
    }

    public static boolean isTaiwan() {
        return getCountryCodeUpper().equals("TW");
    }
}
