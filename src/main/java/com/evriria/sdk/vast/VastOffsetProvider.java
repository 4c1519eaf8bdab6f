package com.evriria.sdk.vast;

/**
 * Interface allows to obtain offset info about some event.
 */
public interface VastOffsetProvider {
    /**
     * Returns offset if any.
     *
     * @return offset, or null if there is none
     */
    Integer getOffset();
}
