package com.evriria.sdk.ad.mraid.enums;

/**
 * The commands an MRAID ad sends through its JavaScript interface.
 */
public enum MraidCommand {
    CLOSE,
    EXPAND,
    RESIZE,
    OPEN,
    PLAY_VIDEO,
    STORE_PICTURE,
    CREATE_CALENDAR_EVENT,
    USE_CUSTOM_CLOSE,
    SET_ORIENTATION_PROPERTIES
}
