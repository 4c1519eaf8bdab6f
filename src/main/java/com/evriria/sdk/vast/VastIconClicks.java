/*
 * Reads an IconClicks element from an XmlPullParser into one click-through URL and a list of
 * click-tracking URLs. The static parse method starts at the parser's current event, walks forward
 * until the closing IconClicks tag and fills a fresh instance for the two getters.
 */
package com.evriria.sdk.vast;

import android.net.Uri;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VastIconClicks implements Serializable {

    /**
     * Holds the last IconClickThrough seen, since a later one overwrites an earlier one.
     */
    private String clickThrough;
    /**
     * Gathers every IconClickTracking in document order, duplicates kept.
     */
    private List<String> clickTrackings = new ArrayList<String>();


    /**
     * Parse element from current position
     *
     * @param parser parser itself
     * @return parsed IconClicks element
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static VastIconClicks parse(final XmlPullParser parser) throws IOException, XmlPullParserException {
        int type = parser.getEventType();
        String name = parser.getName();

        final VastIconClicks iconClicks = new VastIconClicks();

        while (!(type == XmlPullParser.END_TAG && "IconClicks".equals(name))) {
            if(type == XmlPullParser.START_TAG) {
                if("IconClickThrough".equals(name)) {
                    String url = parser.nextText();
                    // nextText leaves the parser on this element's end tag, which next() below
                    // steps past; the stored value is the trimmed text.
                    Uri uri = (url == null) ? null : Uri.parse(url.trim());

                    if(uri != null)
                        iconClicks.clickThrough = uri.toString();
                } else if ("IconClickTracking".equals(name)) {
                    String url = parser.nextText();
                    Uri uri = (url == null) ? null : Uri.parse(url.trim());

                    if(uri != null)
                        iconClicks.clickTrackings.add(uri.toString());
                }
            }

            type = parser.next();
            name = parser.getName();
        }

        return iconClicks;
    }


    /**
     * @return {@link #clickThrough}
     */
    public String getClickThrough() {
        return clickThrough;
    }

    /**
     * @return {@link #clickTrackings}
     */
    public List<String> getClickTrackings() {
        // Returns the live list, so changes made by callers alter this object.
        return clickTrackings;
    }
}
