package selviria.core.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Hashtable;

/**
 * Keeps an on/off value for each of its keys in a preferences file of its own.
 */
public class SettingsProvider {

    private final SharedPreferences prefs;
    private final String[] keys;

    public SettingsProvider(Context context, String[] keys) {
        this.prefs = context.getSharedPreferences("settings_provider", Context.MODE_PRIVATE);
        this.keys = keys;
    }

    /** One entry per key, with its stored value (off when none is stored). */
    public Hashtable<String, Entry> load() {
        Hashtable<String, Entry> entries = new Hashtable<>();
        for (String key : keys) {
            entries.put(key, new Entry(key, prefs.getBoolean(key, false)));
        }
        return entries;
    }

    public void save(Entry entry) {
        prefs.edit().putBoolean(entry.key, entry.enabled).apply();
    }

    public static class Entry {
        public final String key;
        public final boolean enabled;

        public Entry(String key, boolean enabled) {
            this.key = key;
            this.enabled = enabled;
        }
    }
}
