package com.zalnevo.predictor.svip.billing;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;

/**
 * In-app billing helper: reads the result of a purchase flow from the activity result and hands
 * it to the purchase listener.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String ITEM_TYPE_SUBS = "subs";

    private static final String[] RESPONSE_DESCRIPTIONS = ("0:OK/1:User Canceled/2:Unknown/"
            + "3:Billing Unavailable/4:Item unavailable/5:Developer Error/6:Error/"
            + "7:Item Already Owned/8:Item not owned").split("/");

    private final int requestCode;
    private final PurchaseFinishedListener listener;

    public IabHelper(int requestCode, PurchaseFinishedListener listener) {
        this.requestCode = requestCode;
        this.listener = listener;
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, BillingPurchase purchase);
    }

    /**
     * Returns false for a result that belongs to another request. Otherwise the purchase data in
     * the intent goes to the listener, with a failure result when it is missing or unreadable.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        if (data == null) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        int responseCode = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
            try {
                BillingPurchase purchase = new BillingPurchase(ITEM_TYPE_SUBS, purchaseData, dataSignature);
                listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        }
        return true;
    }

    /**
     * The text of a billing response code; codes outside the known ones give "Unknown".
     */
    public static String getResponseDesc(int code) {
        if (code == IABHELPER_BAD_RESPONSE) {
            return "-1002:Bad response received";
        }
        if (code == IABHELPER_USER_CANCELLED) {
            return "-1005:User cancelled";
        }
        if (code >= 0 && code < RESPONSE_DESCRIPTIONS.length) {
            return RESPONSE_DESCRIPTIONS[code];
        }
        return code + ":Unknown";
    }
}
