/*
 * Checks app-wide state that other code reads through static helpers: the install record that the
 * application start writes, the one shared preference store with its defaults and null removal,
 * and a round trip through PayloadEncoder. Nothing is reset between tests, so the install checks
 * depend on the application's onCreate having run first.
 */
package com.zalnevo.predictor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.util.InstallUtils;
import com.zalnevo.predictor.util.PayloadEncoder;
import com.zalnevo.predictor.util.VersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void startStoresInstallStateThatOtherCallersRead() {
        // PreApp.onCreate has run: a fresh install records its version and no upgrade.
        assertTrue(InstallUtils.getFirstInstallTime() > 0);
        // A fresh install has no earlier version, so it is not counted as an upgrade.
        assertFalse(InstallUtils.isUpgradeUser());
        assertEquals(VersionInfo.getVersionCode(), PreferenceHelper.getInt("first_install_version_code"));
    }

    @Test
    public void preferencesShareOneStoreAndNullRemoves() {
        // Keys that were never written fall back to defaults: an empty string for strings and zero
        // for longs.
        assertEquals("", PreferenceHelper.getString("svip_show_days"));
        assertEquals(Long.valueOf(0), PreferenceHelper.getLong("ad_last_open_time"));
        PreferenceHelper.put("subscribe_purchase_sku", "x");
        // The stored value must survive clear(), because the next assertion still reads it.
        PreferenceHelper.clear();
        assertEquals("x", PreferenceHelper.getString("subscribe_purchase_sku"));
        // Storing null removes the key, so the string getter falls back to "".
        PreferenceHelper.put("subscribe_purchase_sku", (String) null);
        assertEquals("", PreferenceHelper.getString("subscribe_purchase_sku"));
        assertFalse(PreferenceHelper.canTakePhoto());
        PreferenceHelper.put("dh_need_permission_photo", true);
        assertTrue(PreferenceHelper.isPhotoAllowed());
    }

    @Test
    public void payloadEncodingRoundTripsAndIsUrlSafe() throws Exception {
        String text = "{\"lang\":\"en\",\"country\":\"us\"}??>>";
        // The encoded form may not contain '+', '/', '=' or whitespace, so it can go into a URL
        // unescaped, and decoding with the same charset must give back the exact text.
        String encoded = PayloadEncoder.encode(text, false, "utf-8");
        assertFalse(encoded.matches(".*[+/=\\s].*"));
        assertEquals(text, PayloadEncoder.decode(encoded, "utf-8"));
    }
}
