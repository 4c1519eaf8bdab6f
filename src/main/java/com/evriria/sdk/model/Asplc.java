package com.evriria.sdk.model;

/**
 * An ad source placement named by the ad server in answer to an ad request, with the id of that
 * request. This SDK knows two sources: 1, the ad server's own creatives (HTML, MRAID and VAST),
 * and 2, the Chartboost partner adapter.
 */
public class Asplc {

    public static final int SERVER = 1;

    public static final int CHARTBOOST = 2;

    private final int id;

    private String requestId;

    private Asplc(int id) {
        this.id = id;
    }

    /**
     * A new Asplc for a known id; null for any other id.
     */
    public static Asplc fromId(int id) {
        return id == SERVER || id == CHARTBOOST ? new Asplc(id) : null;
    }

    public int getId() {
        return id;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
