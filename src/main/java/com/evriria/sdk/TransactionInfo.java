package com.evriria.sdk;

import org.json.JSONObject;

/**
 * Transaction of a winning ad: its data, whether it is enabled, and the URL to call when a
 * rewarded video has been watched.
 */
public class TransactionInfo extends AdCallback {

    private final boolean enabled;

    private final String rewardUrl;

    public TransactionInfo(Object data, boolean enabled, String rewardUrl) {
        super(data);
        this.enabled = enabled;
        this.rewardUrl = rewardUrl;
    }

    /**
     * Reads {"enabled": true, "rewardUrl": "...", "data": {...}}; missing keys give false and null.
     */
    public static TransactionInfo fromJson(JSONObject json) {
        return new TransactionInfo(json.opt("data"), json.optBoolean("enabled"), json.optString("rewardUrl", null));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getRewardUrl() {
        return rewardUrl;
    }
}
