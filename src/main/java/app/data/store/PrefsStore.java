package app.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.virtualapp.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one preferences store, backed by SharedPreferences. Boolean, Integer, Long and String
 * are stored as such; any other value (e.g. a list of the app's models) is stored as JSON
 * next to a type entry holding its class name (for a list: its element class), so it comes back
 * with its type after a restart.
 */
public class PrefsStore {
    private static final String FILE = "prefs_store";
    private static final String TYPE = "__type:";
    private static final String LIST = "list:";
    private static final Gson GSON = new Gson();
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        Context ctx = context != null ? context : App.getApp();
        return ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or def when nothing is stored under key (or it cannot be read). A stored
     * number is converted to def's number type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        SharedPreferences sp = prefs();
        String type = sp.getString(TYPE + key, null);
        if (type != null) {
            try {
                Object v = fromJson(sp.getString(key, null), type);
                return v != null ? (T) v : def;
            } catch (Exception e) {
                return def;
            }
        }
        Object v = sp.getAll().get(key);
        if (v == null || def == null || def.getClass().isInstance(v)) return v != null ? (T) v : def;
        if (v instanceof Number) {
            Number n = (Number) v;
            if (def instanceof Long) return (T) Long.valueOf(n.longValue());
            if (def instanceof Integer) return (T) Integer.valueOf(n.intValue());
        }
        return def instanceof String ? (T) String.valueOf(v) : def;
    }

    public static String getString(String key, String def) {
        Object v = get(key, null);
        return v != null ? String.valueOf(v) : def;
    }

    /** Writes at once (commit); null removes the key. */
    public static void put(String key, Object value) {
        SharedPreferences.Editor e = prefs().edit().remove(TYPE + key);
        if (value == null) {
            e.remove(key);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof String) {
            e.putString(key, (String) value);
        } else {
            e.putString(key, GSON.toJson(value));
            e.putString(TYPE + key, typeOf(value));
        }
        e.commit();
    }

    private static String typeOf(Object value) {
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                if (o != null) return LIST + o.getClass().getName();
            }
            return LIST;
        }
        return value.getClass().getName();
    }

    private static Object fromJson(String json, String type) throws ClassNotFoundException {
        if (json == null) return null;
        if (type.startsWith(LIST)) {
            String elem = type.substring(LIST.length());
            if (elem.isEmpty()) return new ArrayList<>();
            return GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, Class.forName(elem)).getType());
        }
        return GSON.fromJson(json, Class.forName(type));
    }
}
