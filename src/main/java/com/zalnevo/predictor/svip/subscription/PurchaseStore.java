/*
 * Keeps the latest purchase in preferences under "subscribe_purchase_*" keys and decides from them
 * whether the user counts as VIP. savePurchase and saveSubscribeOrder write the fields, passing
 * the SKU through PayloadEncoder, and clearPurchase resets them. isVip decodes that SKU, checks it
 * against SkuConfig.skuList, and requires a non-empty "subscribe_purchase_info". When AppLogger is
 * enabled and that check fails, the stored "subscribe_setting_vip" flag decides instead.
 */
package com.zalnevo.predictor.svip.subscription;

import android.text.TextUtils;

import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.svip.billing.BillingPurchase;
import com.zalnevo.predictor.util.PayloadEncoder;

public class PurchaseStore {
    /**
     * Returns true when purchase info is stored and the decoded SKU is listed; otherwise the
     * logger-enabled fallback may still return the stored flag, which defaults to false.
     */
    public static boolean isVip() {
        String encodedSku = PreferenceHelper.getString("subscribe_purchase_sku");
        String sku;
        try {
            sku = PayloadEncoder.decode(encodedSku, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            // A failed decode continues with an empty SKU rather than aborting the check.
            sku = "";
        }
        boolean skuMatched = false;
        try {
            // The loop does not stop at the first match, so duplicates in the list are harmless.
            // An exception keeps whatever match was found before it.
            for (int i = 0; i < SkuConfig.skuList.size(); i++) {
                if (sku.equals(SkuConfig.skuList.get(i))) {
                    skuMatched = true;
                }
            }
        } catch (Exception e) {
            // stop scanning on any error
        }
        // This override applies only while AppLogger is enabled and only when the real purchase
        // check would fail.
        if (AppLogger.isEnabled()
                && (TextUtils.isEmpty(PreferenceHelper.getString("subscribe_purchase_info")) || !skuMatched)) {
            return PreferenceHelper.getBoolean("subscribe_setting_vip", false);
        }
        return !TextUtils.isEmpty(PreferenceHelper.getString("subscribe_purchase_info")) && skuMatched;
    }

    /**
     * Overwrites every purchase key. If SKU encoding throws, that put is skipped and the
     * previously stored SKU stays in place.
     */
    public static void savePurchase(BillingPurchase purchase) {
        PreferenceHelper.put("subscribe_purchase_info", purchase.toString());
        PreferenceHelper.put("subscribe_purchase_itemtype", purchase.getItemType());
        PreferenceHelper.put("subscribe_purchase_orderid", purchase.getOrderId());
        PreferenceHelper.put("subscribe_purchase_packagename", purchase.getPackageName());
        try {

            PreferenceHelper.put("subscribe_purchase_sku", PayloadEncoder.encode(purchase.getSku(), "utf-8"));
        } catch (Exception e) {

            e.printStackTrace();
        }
        PreferenceHelper.put("subscribe_purchase_purchasetime", Long.valueOf(purchase.getPurchaseTime()));
        PreferenceHelper.put("subscribe_purchase_purchasestate", Integer.valueOf(purchase.getPurchaseState()));
        PreferenceHelper.put("subscribe_purchase_developerpayload", purchase.getDeveloperPayload());
        PreferenceHelper.put("subscribe_purchase_token", purchase.getToken());
        PreferenceHelper.put("subscribe_purchase_originaljson", purchase.getOriginalJson());
        PreferenceHelper.put("subscribe_purchase_signature", purchase.getSignature());
    }

    public static void clearPurchase() {
        // Strings are set to null and numbers to zero. With empty purchase info, isVip then fails
        // its real check.
        PreferenceHelper.put("subscribe_purchase_info", (String) null);
        PreferenceHelper.put("subscribe_purchase_itemtype", (String) null);
        PreferenceHelper.put("subscribe_purchase_orderid", (String) null);
        PreferenceHelper.put("subscribe_purchase_packagename", (String) null);
        PreferenceHelper.put("subscribe_purchase_sku", (String) null);
        PreferenceHelper.put("subscribe_purchase_purchasetime", Long.valueOf(0L));
        PreferenceHelper.put("subscribe_purchase_purchasestate", Integer.valueOf(0));
        PreferenceHelper.put("subscribe_purchase_developerpayload", (String) null);
        PreferenceHelper.put("subscribe_purchase_token", (String) null);
        PreferenceHelper.put("subscribe_purchase_originaljson", (String) null);
        PreferenceHelper.put("subscribe_purchase_signature", (String) null);
    }

    /**
     * Writes only a subset of the keys. Item type, purchase state, developer payload and token
     * keep whatever an earlier savePurchase stored.
     */
    public static void saveSubscribeOrder(com.cs.bd.subscribe.c.c subscribeOrder) {
        PreferenceHelper.put("subscribe_purchase_info", subscribeOrder.toString());
        PreferenceHelper.put("subscribe_purchase_orderid", subscribeOrder.a());
        PreferenceHelper.put("subscribe_purchase_packagename", subscribeOrder.b());
        try {
            PreferenceHelper.put("subscribe_purchase_sku", PayloadEncoder.encode(subscribeOrder.c(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        PreferenceHelper.put("subscribe_purchase_purchasetime", Long.valueOf(subscribeOrder.d()));
        PreferenceHelper.put("subscribe_purchase_originaljson", subscribeOrder.g());
        PreferenceHelper.put("subscribe_purchase_signature", subscribeOrder.h());
    }

    public static void markSubscribeSuccess() {
        AppLogger.error("Subscribe", "订阅成功，记录当前时间");
        // Stores the success moment as epoch milliseconds under "subscribe_success_time".
        PreferenceHelper.put("subscribe_success_time", Long.valueOf(System.currentTimeMillis()));
    }
}
