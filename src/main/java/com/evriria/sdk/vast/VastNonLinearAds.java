package com.evriria.sdk.vast;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * VastNonLinearAds section. Represents NonLinearAds element defined by VAST spec.
 */
public final class VastNonLinearAds extends AbstractAdElement implements Serializable {
    /**
     * Tracking events.
     */
    private TrackingEvents trackingEvents = new TrackingEvents();
    /**
     * List of NonLinear entries.
     */
    private List<VastNonLinear> nonLinears = new ArrayList<VastNonLinear>();

    /**
     * Create NonLinearAds
     * @param parser parser should have current position on NonLinearAds tag
     * @return NonLinearAds
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static VastNonLinearAds parse(final XmlPullParser parser) throws IOException, XmlPullParserException{
        // Unlike the sibling parsers, this one steps off the NonLinearAds start tag first. An
        // empty element yields its end tag at once, ending the loop. nextTag throws if
        // non-whitespace text comes next.
        int type          = parser.nextTag();
        String tagName    = parser.getName();
        VastNonLinearAds nonLinearAds = new VastNonLinearAds();

        while (!(type == XmlPullParser.END_TAG && "NonLinearAds".equals(tagName))) {
            // Each child parser is expected to leave the parser on its child's end tag. The next()
            // below then steps past it.
            if ("TrackingEvents".equals(tagName)) {
                nonLinearAds.trackingEvents.addAll(TrackingEvents.parseTrackingEvents(parser));
            } else if ("NonLinear".equals(tagName)) {
                nonLinearAds.nonLinears.add(VastNonLinear.parse(parser));
            }

            type = parser.next();
            tagName = parser.getName();
        }
        return nonLinearAds;
    }

}
