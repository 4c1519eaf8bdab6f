/*
 * Holds one tracking beacon: the event it fires on, an optional Offset built from the offset
 * attribute, and the URL taken from the element text. parseTracking fills these from a single
 * Tracking element.
 */
package com.evriria.sdk.vast;

import android.net.Uri;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.evriria.sdk.util.Offset;

/**
 * <p>
 * Java class for the Tracking tag.
 * </p>
 *
 */
public final class Tracking implements Serializable {

    private String url;

    private TrackingEvent event;

    private Offset offset;

    /**
     * A missing offset attribute leaves offset null instead of constructing an Offset.
     */
    private void setOffset(final String offsetString) {
        offset = offsetString == null ? null : new Offset(offsetString);
    }

    public String getUrl() {
        return url;
    }

    public TrackingEvent getEvent() {
        return event;
    }

    public Offset getOffset() {
        return offset;
    }

    /**
     * Reads attributes before nextText, because nextText moves the parser off the start tag and
     * onto the closing Tracking tag.
     */
    public static Tracking parseTracking(final XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        String name = parser.getName();

        final Tracking tracking = new Tracking();

        do {

            if (eventType == XmlPullParser.START_TAG && "Tracking".equals(name)) {
                tracking.event = TrackingEvent.fromValue(parser.getAttributeValue(null, "event"));
                tracking.setOffset(parser.getAttributeValue(null, "offset"));
                final String trackingText = parser.nextText();
                final Uri trackingUri = trackingText == null ? null : Uri.parse(trackingText.trim());
                if (trackingUri != null) {
                    tracking.url = trackingUri.toString();
                }
                // Refreshing both the event type and the name from that closing tag is what
                // satisfies the loop condition, so the method returns with the parser on the
                // Tracking end tag.
                eventType = parser.getEventType();
                name = parser.getName();
            } else {
                eventType = parser.next();
            }

        } while (!(eventType == XmlPullParser.END_TAG && "Tracking".equals(name)));

        return tracking;
    }
}
