package com.evriria.sdk.vast;

import android.net.Uri;

import java.io.Serializable;

/**
 * Companion resource link
 */
public final class VastResourceLink extends CompanionResource implements Serializable {
    /**
     * Resource uri.
     */
    private String uri;
    /**
     * Label.
     */
    private String label;

    /**
     * @return resource url
     */
    public String getUri() {
        return uri;
    }

    /**
     * Sets url; ignored when null.
     *
     * @param uri resource url
     */
    public void setUri(String uri) {
        // A null argument leaves the previous uri unchanged. Otherwise surrounding whitespace is
        // trimmed before storing.
        Uri url = (uri == null) ? null : Uri.parse(uri.trim());

        if(url != null)
            this.uri = url.toString();
    }

    /**
     * @return label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label new label
     */
    public void setLabel(String label) {
        // Stored as given, without trimming.
        this.label = label;
    }
}
