package com.evriria.sdk.vast;

import android.net.Uri;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One MediaFile element: the file's URI with its delivery and MIME type.
 */
public final class VastMediaFile implements Serializable {

    private DeliveryType delivery;

    private String type;

    private String uri;

    public DeliveryType getDelivery() {
        return delivery;
    }

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Starts on the MediaFile start tag and returns on its end tag. An unknown delivery is null.
     */
    public static VastMediaFile parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        final VastMediaFile mediaFile = new VastMediaFile();
        mediaFile.delivery = DeliveryType.fromValue(parser.getAttributeValue(null, "delivery"));
        mediaFile.type = parser.getAttributeValue(null, "type");
        String text = parser.nextText();
        Uri uri = (text == null) ? null : Uri.parse(text.trim());
        if (uri != null) {
            mediaFile.uri = uri.toString();
        }
        return mediaFile;
    }
}
