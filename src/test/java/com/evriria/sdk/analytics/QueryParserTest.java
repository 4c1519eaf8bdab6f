/*
 * Checks that extractQueryValue matches whole keys only. "id" is not found inside "uid", a leading
 * "?" is skipped, an empty value gives "" and an absent key gives null.
 */
package com.evriria.sdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class QueryParserTest {

    @Test
    public void matchesWholeKeysOnly() {
        assertEquals("3", QueryParser.extractQueryValue("uid=5&id=3", "id"));
        assertEquals("5", QueryParser.extractQueryValue("?uid=5&id=3", "uid"));
        assertEquals("2", QueryParser.extractQueryValue("a.b=1&axb=2", "axb"));
        assertEquals("", QueryParser.extractQueryValue("a=&b=2", "a"));
        assertNull(QueryParser.extractQueryValue("uid=5", "id"));
    }
}
