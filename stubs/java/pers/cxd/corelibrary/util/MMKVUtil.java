// Stands in for pers.cxd.corelibrary.util.MMKVUtil of the outside pers.cxd core library.
package pers.cxd.corelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import pers.cxd.corelibrary.AppHolder;

/**
 * Keeps values in one SharedPreferences file of the app, so they survive a restart.
 */
public final class MMKVUtil {

    private static SharedPreferences prefs() {
        return AppHolder.get().getSharedPreferences("mmkv", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static void encode(String key, Object value) {
        SharedPreferences.Editor e = prefs().edit();
        if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Set) e.putStringSet(key, new HashSet<>((Set<String>) value));
        else e.putString(key, value.toString());
        e.apply();
    }

    /**
     * The stored value, or defaultValue when the key is absent.
     */
    @SuppressWarnings("unchecked")
    public static <T> T decode(String key, T defaultValue) {
        Object v = get(key);
        return v == null ? defaultValue : (T) v;
    }

    /**
     * The stored value, or null when the key is absent or holds another type.
     */
    public static <T> T decode(String key, Class<T> clazz) {
        Object v = get(key);
        return clazz.isInstance(v) ? clazz.cast(v) : null;
    }

    private static Object get(String key) {
        Object v = prefs().getAll().get(key);
        // A copy, as the stored set must not be changed.
        return v instanceof Set ? new HashSet<>((Set<?>) v) : v;
    }
}
