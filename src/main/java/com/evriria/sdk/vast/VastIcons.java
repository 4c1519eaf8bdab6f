package com.evriria.sdk.vast;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents icons defined by VAST spec.
 */
@SuppressWarnings("serial")
public class VastIcons extends ArrayList<VastIcon> implements Serializable {

    /**
     * Parse the icons element
     *
     * @param parser parser
     * @return recently parsed element
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static VastIcons parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The parser is expected to be on the Icons start tag. Each Icon child is consumed by
        // VastIcon.parse, and reading stops at the Icons end tag.
        int type = parser.getEventType();
        String name = parser.getName();

        final VastIcons result = new VastIcons();

        while (!(type == XmlPullParser.END_TAG && "Icons".equals(name))) {
            if ((type == XmlPullParser.START_TAG) && "Icon".equals(name)) {
                // Icons keep their document order.
                result.add(VastIcon.parse(parser));
            }
            type = parser.next();
            name = parser.getName();
        }
        return result;
    }
}
