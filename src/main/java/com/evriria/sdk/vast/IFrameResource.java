package com.evriria.sdk.vast;

/**
 * Companion resource shown in an iframe from its URI.
 */
public final class IFrameResource extends CompanionResource {
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
