package com.evriria.sdk.vast;

import java.io.Serializable;

/**
 * Companion resource base class.
 *
 * @see VastResourceLink
 * @see VastTextValue
 * @see IFrameResource
 */
public abstract class CompanionResource implements Serializable {
    // nothing.  Polymorphism
}
