// Stand-in for Firebase Analytics (not served by any registry): keeps every event in memory for
// tests and writes events, user properties and the user id to the log; sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    /** One logEvent call: the name and a copy of its parameters. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        /** A String parameter of the event, or null. */
        public String getString(String key) {
            return params == null ? null : params.getString(key);
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    private static FirebaseAnalytics instance;
    private static final List<LoggedEvent> events = new CopyOnWriteArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "userProperty " + name + "=" + value);
    }

    public void logEvent(String name, Bundle params) {
        LoggedEvent event = new LoggedEvent(name, params == null ? null : new Bundle(params));
        events.add(event);
        Log.i(TAG, "event " + event);
    }

    public void setUserId(String id) {
        Log.i(TAG, "userId " + id);
    }

    // ---- test hooks

    /** Every logged event so far, oldest first (a copy). */
    public static List<LoggedEvent> getLoggedEvents() {
        return new ArrayList<>(events);
    }

    /** Forgets the events. */
    public static void clear() {
        events.clear();
    }
}
