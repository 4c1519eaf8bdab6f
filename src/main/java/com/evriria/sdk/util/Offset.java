package com.evriria.sdk.util;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A VAST time offset: "HH:MM:SS", "HH:MM:SS.mmm" or "MM:SS". Percent offsets such as "25%" (VAST
 * progress tracking) are kept as text but have no fixed time.
 */
public class Offset implements Serializable {

    private static final Pattern TIME = Pattern.compile("^(?:(\\d+):)?(\\d{1,2}):(\\d{1,2})(?:\\.(\\d+))?$");

    private final String value;

    private int millis = -1;

    public Offset(String offset) {
        // VAST text often comes with the document's line breaks around it.
        value = offset.trim();
        Matcher matcher = TIME.matcher(value);
        if (matcher.matches()) {
            int hours = matcher.group(1) == null ? 0 : Integer.parseInt(matcher.group(1));
            int minutes = Integer.parseInt(matcher.group(2));
            int seconds = Integer.parseInt(matcher.group(3));
            // ".5" is half a second, ".250" a quarter.
            long fraction = matcher.group(4) == null ? 0 : Math.round(Double.parseDouble("0." + matcher.group(4)) * 1000);
            millis = (int) ((((hours * 60L) + minutes) * 60L + seconds) * 1000L + fraction);
        }
    }

    /**
     * The offset in milliseconds, e.g. 5250 for "00:00:05.25"; -1 for a percent or any other text.
     */
    public int toMillis() {
        return millis;
    }

    @Override
    public String toString() {
        return value;
    }
}
