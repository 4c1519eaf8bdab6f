/*
 * Pins how Offset turns VAST time text into milliseconds and returns -1 for anything else.
 */
package com.evriria.sdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OffsetTest {

    @Test
    public void vastTimeFormatsGiveMillis() {
        // 5*1000+250 = 5250; a one-digit fraction .5 counts as 500 ms; 01:02:03 is
        // 3600000+120000+3000; two fields read as mm:ss, so 2*60000+30*1000 = 150000; surrounding
        // spaces and newlines are trimmed.
        assertEquals(5250, new Offset("00:00:05.250").toMillis());
        assertEquals(500, new Offset("00:00:00.5").toMillis());
        assertEquals(3723000, new Offset("01:02:03").toMillis());
        assertEquals(150000, new Offset("02:30").toMillis());
        assertEquals(15000, new Offset("\n  00:00:15 \n").toMillis());
    }

    @Test
    public void percentAndOtherTextHaveNoTime() {
        assertEquals(-1, new Offset("25%").toMillis());
        // A percent has no time value, yet toString still returns its original text.
        assertEquals("25%", new Offset("25%").toString());
        assertEquals(-1, new Offset("soon").toMillis());
    }
}
