/*
 * A list of Extension entries read from an Extensions element: each Extension start tag goes to
 * Extension.parseExtension, and the walk stops at the closing Extensions tag, leaving the parser
 * there.
 */
package com.evriria.sdk.vast;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Extensions extends ArrayList<Extension> implements Serializable {

	public static Extensions parseExtensions(final XmlPullParser parser)
			throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();
		String name = parser.getName();

		final Extensions extensions = new Extensions();

		while (!(eventType == XmlPullParser.END_TAG && "Extensions"
				.equals(name))) {
			// Other tags between Extension elements are skipped.
			if (eventType == XmlPullParser.START_TAG && "Extension".equals(name)) {

				final Extension extension = Extension.parseExtension(parser);
				extensions.add(extension);

			}

			eventType = parser.next();
			name = parser.getName();
		}

		return extensions;

	}
}
