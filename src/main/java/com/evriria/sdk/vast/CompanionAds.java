/*
 * Collects each Companion child of a CompanionAds element and records its required attribute,
 * converted through RequiredOption.
 */
package com.evriria.sdk.vast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>
 * Java class for the CompanionAds tag.
 * </p>
 *
 */
public final class CompanionAds extends VastCreativeBase {
    private RequiredOption required;

    private List<Companion> companions = new ArrayList<Companion>();

    public List<Companion> getCompanions() {
        return companions;
    }

    public RequiredOption getRequired() {
        return required;
    }

    /**
     * Names are matched without checking the event type, so the required attribute is read from
     * the opening tag on entry; the loop stops on the closing CompanionAds tag.
     */
    public static CompanionAds parseCompanionAds(final XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        String name = parser.getName();

        final CompanionAds companionAds = new CompanionAds();

        while (!(eventType == XmlPullParser.END_TAG && "CompanionAds".equals(name))) {
            if ("CompanionAds".equals(name)) {
                companionAds.required = RequiredOption.fromValue(parser
                        .getAttributeValue(null, "required"));
            } else if ("Companion".equals(name)) {
                // parseCompanion returns on the Companion end tag, so the following next() moves
                // past that companion before matching resumes.
                final Companion companion = Companion.parseCompanion(parser);
                companionAds.companions.add(companion);
            }

            eventType = parser.next();
            name = parser.getName();
        }

        return companionAds;
    }
}
