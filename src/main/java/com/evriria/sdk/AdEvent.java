package com.evriria.sdk;

/**
 * Tracking events of an ad, each with the code it is sent under as the "ev" parameter of an event
 * URL (e.g. ev=22 for an impression, ev=18 for a click).
 */
public enum AdEvent {
    AD_CLICKED(18),
    AD_DISMISSED(19),
    AD_LOADED(21),
    AD_IMPRESSION(22),
    AD_COMPLETED(23),
    VIDEO_START(24),
    VIDEO_COMPLETED(25),
    VC_REWARDED(26),
    LOAD_TRANSACTION(30),
    SHOW_TRANSACTION(31),
    PRELOAD_READY(40),
    INTERNAL_SHOW_ATTEMPTED(41),
    INTERNAL_BANNER_RENDERED(42),
    INTERNAL_END_CARD_VIDEO_CLICKED(43);

    private final int code;

    private AdEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
