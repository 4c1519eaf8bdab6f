/*
 * Builds a VastNonLinear from the parser's events up to the NonLinear end tag, sharing
 * VastIcon.parseResource for its static, iframe and HTML resources. Attributes come from the
 * NonLinear start tag. There is a single click-through, so a later NonLinearClickThrough replaces
 * an earlier one. The click-tracking getter hands out a copy, but the resource getter returns the
 * live list.
 */
package com.evriria.sdk.vast;

import android.net.Uri;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One NonLinear element: an overlay shown over the video, with its size, resources and clicks.
 */
public final class VastNonLinear implements Serializable {

    private String id;

    private Integer width;

    private Integer height;

    private List<CompanionResource> resources = new ArrayList<CompanionResource>();

    private String clickThrough;

    private List<String> clickTrackings = new ArrayList<String>();

    /**
     * The id attribute of the NonLinear element itself, not of the Creative around it.
     */
    public String getId() {
        return id;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public List<CompanionResource> getResources() {
        return resources;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public List<String> getClickTrackings() {
        return new ArrayList<String>(clickTrackings);
    }

    /**
     * Starts on the NonLinear start tag and returns on its end tag. A missing width or height
     * stays null.
     */
    public static VastNonLinear parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        int type = parser.getEventType();
        String name = parser.getName();

        final VastNonLinear nonLinear = new VastNonLinear();

        while (!(type == XmlPullParser.END_TAG && "NonLinear".equals(name))) {
            if (type == XmlPullParser.START_TAG) {
                // Resource elements are checked before any name here, so a resource tag never
                // reaches the branches below.
                CompanionResource resource = VastIcon.parseResource(parser);
                if (resource != null) {
                    nonLinear.resources.add(resource);
                } else if ("NonLinear".equals(name)) {
                    nonLinear.id = parser.getAttributeValue(null, "id");
                    String width = parser.getAttributeValue(null, "width");
                    String height = parser.getAttributeValue(null, "height");
                    // Untrimmed Integer.valueOf throws NumberFormatException on "300px" or " 300",
                    // and the whole parse fails.
                    nonLinear.width = width == null ? null : Integer.valueOf(width);
                    nonLinear.height = height == null ? null : Integer.valueOf(height);
                } else if ("NonLinearClickThrough".equals(name)) {
                    String url = parser.nextText();
                    Uri uri = (url == null) ? null : Uri.parse(url.trim());
                    if (uri != null) nonLinear.clickThrough = uri.toString();
                } else if ("NonLinearClickTracking".equals(name)) {
                    // Each NonLinearClickTracking adds one trimmed entry, so two of them give a
                    // list of two in document order.
                    String url = parser.nextText();
                    Uri uri = (url == null) ? null : Uri.parse(url.trim());
                    if (uri != null) nonLinear.clickTrackings.add(uri.toString());
                }
            }

            type = parser.next();
            name = parser.getName();
        }
        return nonLinear;
    }
}
