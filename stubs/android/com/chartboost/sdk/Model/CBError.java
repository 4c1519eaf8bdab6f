/*
 * Stand-in for the Chartboost Android SDK's error types (com.chartboost.sdk.Model.CBError; not
 * served here): the impression errors the stand-in Chartboost reports.
 */
package com.chartboost.sdk.Model;

public final class CBError {

    private CBError() {
    }

    public enum CBImpressionError {
        SESSION_NOT_STARTED,
        NO_AD_FOUND
    }
}
