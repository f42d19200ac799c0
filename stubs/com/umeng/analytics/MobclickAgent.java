// Stand-in for the Umeng analytics SDK (not served by any registry): keeps every event in
// memory for tests and writes it to the log; sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /** One onEvent call. */
    public static final class Event {
        public final String id;
        public final String label;

        Event(String id, String label) {
            this.id = id;
            this.label = label;
        }

        @Override
        public String toString() {
            return id + "=" + label;
        }
    }

    private static final List<Event> events = new CopyOnWriteArrayList<>();

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId, String label) {
        Event event = new Event(eventId, label);
        events.add(event);
        Log.i(TAG, "event " + event);
    }

    // ---- test hooks

    /** Every event so far, oldest first (a copy). */
    public static List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public static void clearEvents() {
        events.clear();
    }
}
