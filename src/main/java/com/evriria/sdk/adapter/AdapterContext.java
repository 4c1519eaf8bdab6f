package com.evriria.sdk.adapter;

import com.evriria.sdk.callback.AdController;

/**
 * Holds many of  the variables to be used by partner ad networks
 */
public abstract class AdapterContext implements Readiness {

    /** Logging tag */
    private static final String TAG = "b";

    /** The controller of this adapter's ad, not guaranteed */
    protected AdController ad;

    /** The unique placement id that this adapter should use to show either a full-screen or banner ad */
    protected String placementId;

    /** The number of milliseconds to wait to see if this ad has timed out  */
    protected long timeoutMillis;

}
