package com.evriria.sdk.model;

import com.evriria.sdk.TransactionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad server's answer for a placement: the ad markup (HTML, or a VAST document for video),
 * with the request and placement ids and the optional transaction. A placement answer is JSON,
 * {"rid": "...", "plc": "...", "adm": "...", "trans": {...}}; a line item's answer is the markup
 * itself.
 */
public class AdResponse {

    private String requestId;

    private String placementId;

    private String markup;

    private TransactionInfo transactionInfo;

    /**
     * Null for a null or empty body, and for a placement answer that is not JSON.
     */
    public static AdResponse parse(String body, boolean isLineItem) {
        if (body == null || body.trim().length() == 0) {
            return null;
        }
        AdResponse response = new AdResponse();
        if (isLineItem) {
            response.markup = body;
            return response;
        }
        try {
            JSONObject json = new JSONObject(body);
            response.requestId = json.optString("rid", null);
            response.placementId = json.optString("plc", null);
            response.markup = json.optString("adm", null);
            JSONObject trans = json.optJSONObject("trans");
            if (trans != null) {
                response.transactionInfo = TransactionInfo.fromJson(trans);
            }
            return response;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getMarkup() {
        return markup;
    }

    /** True when the markup is a VAST document rather than HTML. */
    public boolean isVast() {
        return markup != null && markup.contains("<VAST");
    }

    public TransactionInfo getTransactionInfo() {
        return transactionInfo;
    }
}
