/*
 * A list of Tracking entries parsed from a TrackingEvents element in document order; each Tracking
 * start tag goes to Tracking.parseTracking, which returns on that tag's end, so the next() call
 * moves on.
 */
package com.evriria.sdk.vast;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>
 * Java class for the TrackingEvents tag.
 * </p>
 *
 */
public final class TrackingEvents extends ArrayList<Tracking> implements Serializable {

    public static TrackingEvents parseTrackingEvents(final XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        String name = parser.getName();

        final TrackingEvents trackingEvents = new TrackingEvents();

        // Stops at the closing TrackingEvents tag and leaves the parser there for the caller's own
        // loop to advance.
        while (!(eventType == XmlPullParser.END_TAG && "TrackingEvents".equals(name))) {
            if (eventType == XmlPullParser.START_TAG) {
                if ("Tracking".equals(name)) {
                    final Tracking tracking = Tracking.parseTracking(parser);
                    trackingEvents.add(tracking);
                }
            }
            eventType = parser.next();
            name = parser.getName();
        }

        return trackingEvents;
    }
}
