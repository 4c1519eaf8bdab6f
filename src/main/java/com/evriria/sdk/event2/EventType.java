/*
 * Names the two kinds of event that EventBus routes to subscribed listeners.
 */
package com.evriria.sdk.event2;

public enum EventType {
	AD_REQUESTED_FOR_PLC,
	SHOW_ATTEMPTED_FOR_PLC
}
