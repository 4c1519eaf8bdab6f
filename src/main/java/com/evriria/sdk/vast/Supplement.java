/*
 * Wraps the optional Banner inside a Supplement element, reading events until the closing
 * Supplement tag and handing each Banner start tag to Banner.parseBanner.
 */
package com.evriria.sdk.vast;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>
 * Java class for the Supplement tag.
 * </p>
 *
 */
public final class Supplement implements Serializable {
    private Banner banner;

    public Banner getBanner() {
        return banner;
    }

    /**
     * Returns with the parser on the Supplement end tag.
     */
    public static Supplement parseSupplement(final XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        String name = parser.getName();

        final Supplement supplement = new Supplement();

        while (!(eventType == XmlPullParser.END_TAG && "Supplement".equals(name))) {
            if (eventType == XmlPullParser.START_TAG) {
                if ("Banner".equals(name)) {
                    // If several Banner tags appear, the last one parsed replaces the earlier
                    // ones; with none, getBanner returns null.
                    supplement.banner = Banner.parseBanner(parser);

                }
            }

            eventType = parser.next();
            name = parser.getName();
        }

        return supplement;
    }
}
