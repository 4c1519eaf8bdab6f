/*
 * Reads one Banner element from an XML pull parser into its height, width, type and text URL, and
 * leaves the parser on the closing Banner tag.
 */
package com.evriria.sdk.vast;

import android.net.Uri;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class Banner implements Serializable {

	private Integer height;

	private Integer width;

	private String type;

	private String url;

	public Integer getHeight() {
		return height;
	}

	public Integer getWidth() {
		return width;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Expects the parser on or before the Banner start tag; a missing or non-numeric height or
	 * width makes Integer.valueOf throw NumberFormatException.
	 */
	public static Banner parseBanner(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();
		String name = parser.getName();
		final Banner banner = new Banner();

		do {
			if (eventType == XmlPullParser.START_TAG) {
				if ("Banner".equals(name)) {

					banner.height = Integer.valueOf(parser.getAttributeValue(null,
							"height"));
					banner.width = Integer.valueOf(parser.getAttributeValue(null,
							"width"));
					banner.type = parser.getAttributeValue(null, "type");
					final String uriString = parser.nextText();
					final Uri uri = uriString == null ? null : Uri
							.parse(uriString.trim());
					if (uri != null) {
						banner.url = uri.toString();
					}

				}
				// nextText has already moved the parser to the closing Banner tag, so the current
				// event is re-read rather than advanced, and that ends the loop.
				eventType = parser.getEventType();
			} else {
				eventType = parser.next();
			}

			name = parser.getName();
		} while (!(eventType == XmlPullParser.END_TAG && "Banner".equals(name)));
		return banner;
	}
}
