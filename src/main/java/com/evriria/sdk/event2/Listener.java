/*
 * Callback that EventBus runs on a new thread for each dispatched event.
 */
package com.evriria.sdk.event2;

public interface Listener {
	public void onEvent(EventType eventType, Object data);
}
