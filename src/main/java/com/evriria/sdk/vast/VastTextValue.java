package com.evriria.sdk.vast;

/**
 * Companion resource holding a text value.
 */
public final class VastTextValue extends CompanionResource {
    /**
     * Text value.
     */
    private String value;

    /**
     * @return {@link #value}
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets value.
     *
     * @param value new value
     */
    public void setValue(String value) {
        // Stored exactly as given; null and surrounding whitespace are kept, unlike
        // VastResourceLink.setUri.
        this.value = value;
    }
}
