/*
 * Reads one Icon element from a pull parser into a VastIcon, and offers parseResource, which
 * VastNonLinear also calls, to turn a resource element into a CompanionResource. parse walks every
 * event until the Icon end tag. On each start tag it first tries parseResource, and only when that
 * returns null does it check for Icon, IconClicks or IconViewTracking. Child readers consume their
 * element's text, so the loop continues from that element's end tag.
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
 * One Icon element of a Linear ad: the program it stands for, its resources, its clicks and its
 * view-tracking URLs.
 */
public class VastIcon implements Serializable {

    private String program;

    /**
     * Resources in document order; the getter returns this live list, not a copy.
     */
    private List<CompanionResource> resources = new ArrayList<CompanionResource>();

    private VastIconClicks iconClicks;

    private List<String> viewTrackings = new ArrayList<String>();

    public String getProgram() {
        return program;
    }

    public List<CompanionResource> getResources() {
        return resources;
    }

    public VastIconClicks getIconClicks() {
        return iconClicks;
    }

    public List<String> getViewTrackings() {
        return viewTrackings;
    }

    /**
     * Starts on the Icon start tag and returns on its end tag.
     */
    public static VastIcon parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        int type = parser.getEventType();
        String name = parser.getName();

        final VastIcon icon = new VastIcon();

        while (!(type == XmlPullParser.END_TAG && "Icon".equals(name))) {
            if (type == XmlPullParser.START_TAG) {
                // Resources are tried first; nextText inside parseResource leaves the parser on
                // the resource's end tag, which the loop then passes over.
                CompanionResource resource = parseResource(parser);
                if (resource != null) {
                    icon.resources.add(resource);
                } else if ("Icon".equals(name)) {
                    icon.program = parser.getAttributeValue(null, "program");
                } else if ("IconClicks".equals(name)) {
                    icon.iconClicks = VastIconClicks.parse(parser);
                } else if ("IconViewTracking".equals(name)) {
                    // nextText leaves the parser on the end tag; the URL is trimmed, so line
                    // breaks around it in the document are dropped.
                    String url = parser.nextText();
                    Uri uri = (url == null) ? null : Uri.parse(url.trim());
                    if (uri != null) icon.viewTrackings.add(uri.toString());
                }
            }

            type = parser.next();
            name = parser.getName();
        }
        return icon;
    }

    /**
     * Reads a StaticResource, IFrameResource or HTMLResource element the parser is on, as
     * Companion does; null for any other element, which is left unread.
     */
    static CompanionResource parseResource(XmlPullParser parser) throws IOException, XmlPullParserException {
        String name = parser.getName();
        if ("StaticResource".equals(name)) {
            final VastResourceLink link = new VastResourceLink();
            link.setLabel(parser.getAttributeValue(null, "creativeType"));
            // Only StaticResource keeps an attribute: its creativeType becomes the label.
            link.setUri(parser.nextText().trim());
            return link;
        } else if ("IFrameResource".equals(name)) {
            final IFrameResource iframe = new IFrameResource();
            iframe.setUri(parser.nextText().trim());
            return iframe;
        } else if ("HTMLResource".equals(name)) {
            final VastTextValue html = new VastTextValue();
            // HTML text is kept as it is, untrimmed, unlike the two URI resources.
            html.setValue(parser.nextText());
            return html;
        }
        return null;
    }
}
