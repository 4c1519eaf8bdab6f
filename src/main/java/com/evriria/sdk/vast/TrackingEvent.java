/*
 * Maps each VAST Tracking event name to an enum constant and back: getValue gives the exact text,
 * and fromValue looks it up in a table filled once when the class loads.
 */
package com.evriria.sdk.vast;

import java.util.EnumSet;
import java.util.HashMap;

/**
 * The event attribute of a VAST Tracking element.
 */
public enum TrackingEvent {
	CREATIVE_VIEW("creativeView"), START("start"), FIRST_QUARTILE("firstQuartile"), MIDPOINT("midpoint"),
	THIRD_QUARTILE("thirdQuartile"), COMPLETE("complete"), MUTE("mute"), UNMUTE("unmute"), PAUSE("pause"),
	REWIND("rewind"), RESUME("resume"), FULLSCREEN("fullscreen"), EXIT_FULLSCREEN("exitFullscreen"),
	EXPAND("expand"), COLLAPSE("collapse"), ACCEPT_INVITATION("acceptInvitation"),
	ACCEPT_INVITATION_LINEAR("acceptInvitationLinear"), CLOSE("close"), CLOSE_LINEAR("closeLinear"),
	SKIP("skip"), PROGRESS("progress");

	/**
	 * The static block fills this after every constant is built. Keys are case-sensitive, so
	 * "Start" finds nothing.
	 */
	private static HashMap<String, TrackingEvent> byValue = new HashMap<String, TrackingEvent>();

	private String value;

	static {
		for (TrackingEvent event : EnumSet.allOf(TrackingEvent.class)) {
			byValue.put(event.getValue(), event);
		}
	}

	private TrackingEvent(final String val) {
		this.value = val;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Matches the exact string only. Unknown values and null both return null.
	 */
	public static TrackingEvent fromValue(final String val) {
		return byValue.get(val);
	}
}
