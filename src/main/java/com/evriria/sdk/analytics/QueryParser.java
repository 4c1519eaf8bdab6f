package com.evriria.sdk.analytics;

public class QueryParser {
    /**
     * Extracts a parameter from an encoded query string
     * @param query The query string to parse
     * @param key The parameter to extract (you should not add a trailing =)
     * @return The value for the parameter key, or null if key is not in query
     */
    public static String extractQueryValue(String query, String key) {
        if (query == null) {
            return null;
        }

        int keyIndex = ("&" + query.replace('?', '&')).indexOf("&" + key + "=");

        if (keyIndex < 0) {
            return null;
        }

        // The value is returned still encoded. For example, query "a=1&b=2" with key "b" gives
        // "2", and "a=&b=2" with key "a" gives "".
        String value = query.substring(keyIndex + key.length() + 1);

        int nextAmpersandIndex = value.indexOf('&');
    
        if (nextAmpersandIndex >= 0) {
            value = value.substring(0, nextAmpersandIndex);
        }

        return value;
    }
}
