/*
 * Subscribes to one event type, dispatches an event of another type and then one of the subscribed
 * type, and expects only the latter as "type:data". The timed polls let delivery happen off the
 * calling thread, and the 200 ms poll confirms nothing else arrives.
 */
package com.evriria.sdk.event2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EventBusTest {

    @Test
    public void dispatchReachesSubscribersOfThatType() throws Exception {
        BlockingQueue<Object> received = new ArrayBlockingQueue<>(4);
        EventBus.subscribe(EventType.AD_REQUESTED_FOR_PLC, (type, data) -> received.add(type + ":" + data));
        EventBus.dispatch(EventType.SHOW_ATTEMPTED_FOR_PLC, "9");
        EventBus.dispatch(EventType.AD_REQUESTED_FOR_PLC, "7");
        assertEquals("AD_REQUESTED_FOR_PLC:7", received.poll(5, TimeUnit.SECONDS));
        assertNull(received.poll(200, TimeUnit.MILLISECONDS));
    }
}
