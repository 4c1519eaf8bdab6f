/*
 * Parses a Wrapper ad element: the ad system and its version, the VASTAdTagURI text, error and
 * impression URIs, creatives and extensions. Child tags are matched by name on start events;
 * elements with their own parsers take over and return on their end tag, and the walk ends on the
 * closing Wrapper tag. As an AbstractCreative, a wrapper sorts by sequence.
 */
package com.evriria.sdk.vast;

import android.net.Uri;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.evriria.sdk.util.ErrorReporter;

public final class Wrapper extends AbstractCreative implements Serializable {

	private String adSystem = null;

	private String adSystemVersion;

	private List<String> errors = new ArrayList<String>();

	private List<String> impressions = new ArrayList<String>();

	private String vastAdTagUri;

	private Creatives creatives = new Creatives();

	private Extensions extensions;

	public String getVastAdTagUri() {
		return vastAdTagUri;
	}

	/**
	 * Returns a copy, so callers can't alter the stored impressions.
	 */
	public List<String> getImpressions() {
		return new ArrayList<String>(impressions);
	}

	/**
	 * Returns a new Creatives built from the stored one rather than the stored instance itself.
	 */
	public Creatives getCreatives() {
		return new Creatives(creatives);
	}


	public static Wrapper parseWrapper(final XmlPullParser parser) throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();
		String name = parser.getName();

		final Wrapper thisWrapper = new Wrapper();

		while (!(eventType == XmlPullParser.END_TAG && "Wrapper".equals(name))) {
			if (eventType == XmlPullParser.START_TAG) {
				if ("AdSystem".equals(name)) {

					thisWrapper.adSystemVersion = parser.getAttributeValue(null, "version");
					// The version is read before nextText because nextText moves the parser off
					// the start tag where the attribute lives.
					thisWrapper.adSystem = parser.nextText();

				} else {
					if ("VASTAdTagURI".equals(name)) {
						final String uriString = parser.nextText();
						final Uri uri = uriString == null ? null : Uri.parse(uriString.trim());
						if (uri != null) {
							thisWrapper.vastAdTagUri = uri.toString();
						}
					} else {
						if ("Error".equals(name)) {
							final String text = parser.nextText();
							final Uri testUri = text == null ? null : Uri.parse(text.trim());
							if (testUri != null) {
								String error = testUri.toString();
								thisWrapper.errors.add(error);
								// Each Error URI is both stored and registered with ErrorReporter
								// during parsing.
								ErrorReporter.report(error);
							}
						} else {
							if ("Impression".equals(name)) {
								final String uriString = parser.nextText();
								final Uri uri = uriString == null ? null : Uri.parse(uriString.trim());
								if (uri != null) {
									thisWrapper.impressions.add(uri.toString());
								}
							} else {
								if ("Creatives".equals(name)) {
									final Creatives creatives = Creatives.parseCreatives(parser);
									// Several Creatives blocks accumulate in document order rather
									// than replacing one another.
									thisWrapper.creatives.addAll(creatives);
								} else {
									// Only the first Extensions element goes to
									// Extensions.parseExtensions; for any later one, the outer
									// loop steps through its tags instead.
									if ("Extensions".equals(name) && thisWrapper.extensions == null) {
										thisWrapper.extensions = Extensions.parseExtensions(parser);
									}
								}
							}
						}
					}
				}
			}
			eventType = parser.next();
			name = parser.getName();
		}

		return thisWrapper;
	}
}
