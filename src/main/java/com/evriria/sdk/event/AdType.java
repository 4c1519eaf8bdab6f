/*
 * Two ad placement kinds, inline and interstitial, each paired with its lowercase string value.
 */
package com.evriria.sdk.event;

public enum AdType {
    INLINE("inline"),
    INTERSTITIAL("interstitial");
    
    private String value;
    
    private AdType(String value) {
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
}
