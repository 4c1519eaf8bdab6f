package com.evriria.sdk.vast;

/**
 * Abstract class representing common creative data.
 *
 */
public abstract class VastCreativeBase extends AbstractAdElement {
}
