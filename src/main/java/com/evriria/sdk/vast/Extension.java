package com.evriria.sdk.vast;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One Extension element: its type attribute and the text inside it, from all nested elements,
 * each piece trimmed.
 */
public class Extension implements Serializable {

	private String type;

	private String value = "";

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Starts on the Extension start tag and returns on its end tag.
	 */
	public static Extension parseExtension(final XmlPullParser parser)
			throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();
		String name = parser.getName();

		final Extension extension = new Extension();
		final StringBuilder value = new StringBuilder();

		while (!(eventType == XmlPullParser.END_TAG && "Extension".equals(name))) {
			if (eventType == XmlPullParser.START_TAG && "Extension".equals(name)) {
				extension.type = parser.getAttributeValue(null, "type");
			} else if (eventType == XmlPullParser.TEXT) {
				value.append(parser.getText().trim());
			}

			eventType = parser.next();
			name = parser.getName();
		}

		extension.value = value.toString();
		return extension;
	}
}
