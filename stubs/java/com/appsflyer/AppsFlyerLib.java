// Stand-in for the AppsFlyer SDK's AppsFlyerLib: keeps what it is told and sends nothing.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** One tracked event, as it was given. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private final List<Event> events = new CopyOnWriteArrayList<>();
    private volatile boolean tracking;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores all three arguments, unlike the real SDK, which sets itself up with them; trackEvent
     * likewise only stores what the real one sends.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    public void startTracking(Context context) {
        tracking = true;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Event(eventName, eventValues == null ? null : new HashMap<>(eventValues)));
    }

    // Read back by tests.
    public boolean isTracking() {
        return tracking;
    }

    public List<Event> getTrackedEvents() {
        return new ArrayList<>(events);
    }
}
