/*
 * Builds the InLine section of a VAST document from an XmlPullParser. The static parse method
 * reads forward from the current event until the closing InLine tag. It fills the ad system,
 * version and title strings, collects Error and Impression URLs, and hands each Creatives element
 * to Creatives.parse. Callers then read impressions and creatives through getters that return new
 * containers rather than the stored fields.
 */
package com.evriria.sdk.vast;

import android.net.Uri;

import com.evriria.sdk.util.ErrorReporter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Inline section of VAST XML document.
 */
public final class VastInLine extends AbstractCreative implements Serializable {
    /**
     * Error's notification url.
     */
    List<String> errors = new ArrayList<String>();
    /**
     * Impression's notification urls.
     */
    List<String> impressions = new ArrayList<String>();
    /**
     * Creatives section.
     */
    Creatives creatives = new Creatives();
    /**
     * Adsystem.
     */
    String adSystem;
    /**
     * Adsystem version.
     */
    String adSystemVersion;
    /**
     * AdTitle.
     */
    String adTitle;

    /**
     * Returns copy of impression notification list.
     *
     * @return list of urls
     */
    public List<String> getImpressions() {
        // A new list each call, so callers can change it without touching this object.
        return new ArrayList<String>(impressions);
    }

    /**
     * Returns copy of creatives collection.
     *
     * @return collection of creatives
     */
    public Creatives getCreatives() {
        // Returns a new Creatives built from the stored one, not the field itself.
        return new Creatives(creatives);
    }

    public static VastInLine parse(final XmlPullParser parser) throws IOException, XmlPullParserException {
        int type = parser.getEventType();
        String name = parser.getName();

        final VastInLine inLine = new VastInLine();

        while (!(type == XmlPullParser.END_TAG && "InLine".equals(name))) {
            if (type == XmlPullParser.START_TAG) {
                if ("AdSystem".equals(name)) {
                    // The version attribute must be read here, because attributes are only
                    // available while the parser is on the start tag and nextText moves it to the
                    // end tag.
                    inLine.adSystemVersion = parser.getAttributeValue(null, "version");
                    inLine.adSystem = parser.nextText();
                } else if ("AdTitle".equals(name)) {
                    inLine.adTitle = parser.nextText();
                } else if ("Error".equals(name)) {
                    String url = parser.nextText();
                    Uri uri = (url == null) ? null : Uri.parse(url.trim());

                    if (uri != null) {
                        inLine.errors.add(uri.toString());
                        // Each error URL is kept on this object and also passed to ErrorReporter,
                        // so both hold it.
                        ErrorReporter.registerErrorUrl(uri.toString());
                    }
                } else if ("Impression".equals(name)) {
                    String url = parser.nextText();
                    Uri uri = (url == null) ? null : Uri.parse(url.trim());

                    if (uri != null) {
                        inLine.impressions.add(uri.toString());
                    }
                } else if ("Creatives".equals(name)) {
                    // Creatives are appended, so several Creatives elements merge into one
                    // collection; the loop then continues from wherever Creatives.parse leaves the
                    // parser.
                    inLine.creatives.addAll(Creatives.parse(parser));
                }
            }

            type = parser.next();
            name = parser.getName();
        }

        return inLine;

    }
}
