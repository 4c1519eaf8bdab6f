/*
 * Builds one companion ad from its XML element: size and id come from the Companion tag, then
 * resources, creativeView tracking, click-through and click-tracking URLs come from child tags.
 * parseCompanion walks events until the closing Companion tag, hands TrackingEvents to its own
 * parser and filters the result through addCreativeViewTrackings.
 */
package com.evriria.sdk.vast;

import android.net.Uri;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class Companion implements Serializable {

	private String id;

	private int width;

	private int height;

	private List<CompanionResource> resources = new ArrayList<CompanionResource>();

	private TrackingEvents trackingEvents = new TrackingEvents();

	private String clickThrough;

	private List<String> clickTrackings = new ArrayList<String>();

	/**
	 * Keeps only trackings whose event is CREATIVE_VIEW and appends them to the companion's own
	 * list, so other events inside a companion are dropped.
	 */
	private void addCreativeViewTrackings(TrackingEvents trackingEvents) {
		for (Tracking tracking : trackingEvents) {
			if (tracking.getEvent().equals(TrackingEvent.CREATIVE_VIEW)) {
				this.trackingEvents.add(tracking);
			}
		}

	}

	/**
	 * Returns the live list, unlike getClickTrackings, which hands back a copy.
	 */
	public List<CompanionResource> getResources() {
		return resources;
	}

	public TrackingEvents getTrackingEvents() {
		return trackingEvents;
	}

	public String getClickThrough() {
		return clickThrough;
	}

	public List<String> getClickTrackings() {
		return new ArrayList<String>(clickTrackings);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Expects the parser on the Companion start tag and returns with it on the matching end tag;
	 * each child branch leaves the parser on that child's end tag before next() advances.
	 */
	public static Companion parseCompanion(final XmlPullParser parser)
			throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();
		String name = parser.getName();

		final Companion companion = new Companion();

		while (!(eventType == XmlPullParser.END_TAG && "Companion"
				.equals(name))) {
			if (eventType == XmlPullParser.START_TAG) {
				if ("Companion".equals(name)) {

					// Integer.valueOf throws NumberFormatException if width or height is missing
					// or non-numeric; the result is unboxed into the int fields.
					companion.width = Integer.valueOf(parser.getAttributeValue(
							null, "width"));
					companion.height = Integer.valueOf(parser
							.getAttributeValue(null, "height"));
					companion.id = parser.getAttributeValue(null, "id");

				} else if ("StaticResource".equals(name)) {
					// Resources keep document order, so a companion with a StaticResource followed
					// by an HTMLResource lists the link first.
					final VastResourceLink stat = new VastResourceLink();
					stat.setLabel(parser.getAttributeValue(null, "creativeType"));
					String uriString = parser.nextText().trim();
					stat.setUri(uriString);
					companion.resources.add(stat);
				} else if ("IFrameResource".equals(name)) {
					final IFrameResource iframe = new IFrameResource();
					String uriString = parser.nextText().trim();
					iframe.setUri(uriString);
					companion.resources.add(iframe);

				} else if ("HTMLResource".equals(name)) {
					final VastTextValue html = new VastTextValue();
					// HTML content is stored untrimmed, unlike the static and iframe URIs.
					final String trimmedText = parser.nextText();
					html.setValue(trimmedText);
					companion.resources.add(html);
				} else if ("TrackingEvents".equals(name)) {
					final TrackingEvents tracking  = TrackingEvents
							.parseTrackingEvents(parser);
					companion.addCreativeViewTrackings(tracking);
				} else if ("CompanionClickThrough".equals(name)) {
					final String uriString = parser.nextText();
					final Uri uri = uriString == null ? null : Uri
							.parse(uriString.trim());
					if (uri != null) {
						companion.clickThrough = uri.toString();
					}
				} else if ("CompanionClickTracking".equals(name)) {
					final String uriString = parser.nextText();
					final Uri uri = uriString == null ? null : Uri
							.parse(uriString.trim());
					if (uri != null) {
						companion.clickTrackings.add(uri.toString());
					}

				}
			}

			eventType = parser.next();
			name = parser.getName();
		}

		return companion;
	}
}
