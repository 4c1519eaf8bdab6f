package com.evriria.sdk.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * MIME types of VAST media files the SDK can play: video files, and JavaScript for VPAID ads.
 */
public class MediaTypes {

    private static final Set<String> SUPPORTED = new HashSet<String>(Arrays.asList(
            "video/mp4", "video/3gpp", "video/webm", "application/javascript"));

    /**
     * Matches the exact type; null and unknown types are not supported.
     */
    public static boolean isSupported(String mimeType) {
        return SUPPORTED.contains(mimeType);
    }
}
