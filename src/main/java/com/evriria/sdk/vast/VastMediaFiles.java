/*
 * Collects the MediaFile children of a MediaFiles element into a list, keeping only the files that
 * pass a delivery and type check. parse delegates each MediaFile to VastMediaFile.parse, filters
 * it through checkMediaFile, and reports every rejected file to ErrorReporter.
 */
package com.evriria.sdk.vast;

import com.evriria.sdk.analytics.Logger;
import com.evriria.sdk.util.ErrorReporter;
import com.evriria.sdk.util.MediaTypes;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a list of media files.
 *
 */
public final class VastMediaFiles extends ArrayList<VastMediaFile> implements Serializable {
    public static VastMediaFiles parse(XmlPullParser parser)
            throws XmlPullParserException, IOException{

        int      type = parser.getEventType();
        String   name = parser.getName();

        VastMediaFiles ar = new VastMediaFiles();
        while (!(type == XmlPullParser.END_TAG && "MediaFiles".equals(name))) {

            if(type == XmlPullParser.START_TAG && "MediaFile".equals(name)) {

                VastMediaFile mediaFile = VastMediaFile.parse(parser);
                // A rejected file is dropped and is not kept anywhere, so the result can be empty
                // even when MediaFile elements exist.
                if (checkMediaFile(mediaFile))
                    ar.add(mediaFile);
                else {
                    // The same error type is reported whether the delivery is missing or the type
                    // is unsupported.
                    ErrorReporter.report(ErrorReporter.ErrorType.MISSING_DELIVERY_OR_TYPE_ATTRIBUTE_IN_MEDIAFILE_ELEMENT);
                    if (Logger.getInstance().isEnabled()) {
                        Logger.getInstance().log("Missing delivery or type attribute in MediaFile element");
                    }
                }

            }

            type = parser.next();
            name = parser.getName();
        }
        return ar;
    }

    private static boolean checkMediaFile(VastMediaFile mediaFile) {
        // Both conditions must hold: a file whose getDelivery() is null is rejected whatever its
        // type, and one with a delivery is still rejected unless MediaTypes supports its type.
        if (mediaFile.getDelivery() != null &&
                MediaTypes.isSupported(mediaFile.getType())) {
            return true;
        }

        return false;
    }

    
}
