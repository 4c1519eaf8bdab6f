package com.evriria.sdk.vast;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The Creatives of an ad: its Linear, CompanionAds and NonLinearAds elements, each carrying the id
 * and sequence of its Creative, sorted with {@link AbstractAdElement#compareOrder}.
 */
public class Creatives extends ArrayList<AbstractAdElement> implements Serializable {

	public Creatives() {
	}

	public Creatives(Creatives creatives) {
		super(creatives);
	}

	/** Same as {@link #parse}. */
	public static Creatives parseCreatives(final XmlPullParser parser)
			throws IOException, XmlPullParserException {
		return parse(parser);
	}

	/**
	 * Starts on the Creatives start tag and returns on its end tag. A Creative holding none of
	 * the three elements adds nothing; a non-numeric sequence throws NumberFormatException.
	 */
	public static Creatives parse(final XmlPullParser parser)
			throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();
		String name = parser.getName();

		final Creatives creatives = new Creatives();
		String identifier = null;
		Integer sequence = null;

		while (!(eventType == XmlPullParser.END_TAG && "Creatives".equals(name))) {
			if (eventType == XmlPullParser.START_TAG) {
				AbstractAdElement element = null;
				if ("Creative".equals(name)) {
					identifier = parser.getAttributeValue(null, "id");
					String value = parser.getAttributeValue(null, "sequence");
					sequence = value == null ? null : Integer.valueOf(value.trim());
				} else if ("Linear".equals(name)) {
					element = VastLinear.parse(parser);
				} else if ("CompanionAds".equals(name)) {
					element = CompanionAds.parseCompanionAds(parser);
				} else if ("NonLinearAds".equals(name)) {
					element = VastNonLinearAds.parse(parser);
				}
				if (element != null) {
					element.identifier = identifier;
					element.sequence = sequence;
					creatives.add(element);
				}
			}

			eventType = parser.next();
			name = parser.getName();
		}

		Collections.sort(creatives);
		return creatives;
	}
}
