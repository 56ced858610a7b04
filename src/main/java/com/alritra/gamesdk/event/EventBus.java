package com.alritra.gamesdk.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Publish/subscribe by event name. Delivery is synchronous, on the publisher's thread, to every
 * handler subscribed under the name, in subscription order.
 */
public class EventBus {
    private static final HashMap<String, List<EventHandler>> handlers = new HashMap<>();

    public static synchronized void subscribe(String event, EventHandler<?> handler) {
        List<EventHandler> list = handlers.get(event);
        if (list == null) {
            list = new ArrayList<>();
            handlers.put(event, list);
        }
        list.add(handler);
    }

    @SuppressWarnings("unchecked")
    public static void publish(String event, Object data) {
        List<EventHandler> list;
        synchronized (EventBus.class) {
            list = handlers.get(event);
            // A copy, so a handler may subscribe while the event is delivered.
            list = list == null ? new ArrayList<EventHandler>() : new ArrayList<>(list);
        }
        for (EventHandler handler : list) {
            handler.call(data);
        }
    }
}
