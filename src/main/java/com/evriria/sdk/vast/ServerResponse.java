package com.evriria.sdk.vast;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A VAST document as the ad server sends it: its version and its ads, each an InLine or a
 * Wrapper carrying the id and sequence of its Ad element.
 */
public final class ServerResponse implements Serializable {

	private String version;

	private List<AbstractCreative> ads = new ArrayList<AbstractCreative>();

	public String getVersion() {
		return version;
	}

	/**
	 * Ads of a pod (with a sequence) come first in sequence order, then the stand-alone ones.
	 */
	public List<AbstractCreative> getAds() {
		return new ArrayList<AbstractCreative>(ads);
	}

	/**
	 * Starts on the VAST start tag and returns on its end tag.
	 */
	public static ServerResponse parse(final XmlPullParser parser)
			throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();
		String name = parser.getName();

		final ServerResponse response = new ServerResponse();
		String identifier = null;
		Integer sequence = null;

		while (!(eventType == XmlPullParser.END_TAG && "VAST".equals(name))) {
			if (eventType == XmlPullParser.START_TAG) {
				AbstractCreative ad = null;
				if ("VAST".equals(name)) {
					response.version = parser.getAttributeValue(null, "version");
				} else if ("Ad".equals(name)) {
					identifier = parser.getAttributeValue(null, "id");
					String value = parser.getAttributeValue(null, "sequence");
					sequence = value == null ? null : Integer.valueOf(value.trim());
				} else if ("InLine".equals(name)) {
					ad = VastInLine.parse(parser);
				} else if ("Wrapper".equals(name)) {
					ad = Wrapper.parseWrapper(parser);
				}
				if (ad != null) {
					ad.identifier = identifier;
					ad.sequence = sequence;
					response.ads.add(ad);
				}
			}

			eventType = parser.next();
			name = parser.getName();
		}

		Collections.sort(response.ads);
		return response;
	}
}
