package com.evriria.sdk.event2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EventBus {

	private static Map<EventType,Set<Listener>> listeners = new HashMap<EventType, Set<Listener>>();

	private static final Object lock = new Object(); 

	/**
	 * Publishes an event to the event bus.  Event can have any payload associated with it.
	 * Each listener is notified on its own thread.
	 * @param type event type name referenced in the obj
	 * @param data payload to be passed to the listeners
	 */
	public static void dispatch(final EventType type, final Object data) {
		// Listeners are copied under the lock and notified outside it. A subscribe during dispatch
		// cannot disturb the loop, and no callback runs while the lock is held.
		Set<Listener> listenersFound = new HashSet<Listener>();
		synchronized (lock) {
			if (listeners.get(type) != null) {
				listenersFound.addAll(listeners.get(type));
			}
		}
		// Each listener gets its own thread, so callbacks run in no set order and may overlap. A
		// type with no subscribers does nothing.
		for (final Listener listener: listenersFound) {
			new Thread(new Runnable() {
				public void run() {
					listener.onEvent(type, data);
				}
			}).start();
		}
	}

	/**
	 * Registers a {@link com.evriria.sdk.event2.Listener#onEvent(EventType, Object)} callback to a given
	 * {@link EventType}. Multiple calls to register the same {@link com.evriria.sdk.event2.Listener}
	 * to the same {@link EventType} may result in only one {@link com.evriria.sdk.event2.Listener#onEvent(EventType, Object)}
	 * callback to that Listener.
	 */
	public static void subscribe(EventType type, Listener listener) {
		synchronized (lock) {
			if (listeners.get(type) == null) {
				listeners.put(type, new HashSet<Listener>());
			}
			listeners.get(type).add(listener);
	    }
	}
}
