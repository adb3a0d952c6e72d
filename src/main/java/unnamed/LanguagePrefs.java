package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The game's settings (language, mode, category, hints) in the default shared preferences.
 */
public final class LanguagePrefs {

    private LanguagePrefs() {
    }

    /**
     * The same default preferences StartBtnActivity writes escape_letters to directly.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Null while the key was never saved; else the saved string.
     */
    public static String get(Context context, String key, String def) {
        SharedPreferences prefs = prefs(context);
        // def is only passed through. A missing key yields null, never def.
        return prefs.contains(key) ? prefs.getString(key, def) : null;
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void put(Context context, String key, String value) {
        // commit() writes synchronously, so the next screen can read the value at once.
        prefs(context).edit().putString(key, value).commit();
    }
}
