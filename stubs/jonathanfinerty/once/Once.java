// Stand-in for the Once library (jonathanfinerty.once, not served by any registry): remembers
// when each tag was last marked, in SharedPreferences, so it survives restarts.
package jonathanfinerty.once;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

public class Once {

    /** The SharedPreferences file: one long (wall-clock millis of the last mark) per tag. */
    public static final String PREFS_NAME = "once_marks";

    private static SharedPreferences prefs;

    private Once() {
    }

    public static synchronized void initialise(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** True when the tag was marked less than {@code amount} {@code unit}s ago. */
    public static boolean beenDone(TimeUnit unit, long amount, String tag) {
        long last = prefs().getLong(tag, -1L);
        if (last < 0) return false;
        long elapsed = System.currentTimeMillis() - last;
        return elapsed >= 0 && elapsed < unit.toMillis(amount);
    }

    public static void markDone(String tag) {
        prefs().edit().putLong(tag, System.currentTimeMillis()).apply();
    }

    /** Forgets one tag (tests use it to step past a debounce). */
    public static void clearDone(String tag) {
        prefs().edit().remove(tag).apply();
    }

    /** Forgets every tag. */
    public static void clearAll() {
        prefs().edit().clear().apply();
    }

    private static synchronized SharedPreferences prefs() {
        if (prefs == null) {
            throw new IllegalStateException("Once.initialise(context) has not been called");
        }
        return prefs;
    }
}
