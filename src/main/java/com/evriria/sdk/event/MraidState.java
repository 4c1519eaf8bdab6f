package com.evriria.sdk.event;

/**
 * States of an MRAID ad, each with the name the ad's mraid.getState() gives.
 */
public enum MraidState {
    LOADING("loading"),
    DEFAULT("default"),
    RESIZED("resized"),
    EXPANDED("expanded"),
    HIDDEN("hidden");

    private String stateName;

    private MraidState(String stateName) {
        this.stateName = stateName;
    }

    public String getStateName() {
        return stateName;
    }
}
