package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The more-apps cache: JSON answers and the times they were fetched.
 */
public final class PrefsHelper {
    private static PrefsHelper instance;
    private SharedPreferences prefs;

    public static PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper();
        }
        // Rebinds the preferences on every call from the application context, so the singleton
        // holds no activity.
        instance.prefs = context.getApplicationContext().getSharedPreferences("more_apps", Context.MODE_PRIVATE);
        return instance;
    }

    /**
     * The stored string, or null when nothing is stored under the key.
     */
    public static String get(String key) {
        // getInstance must have run first; otherwise instance is null.
        return instance.prefs.getString(key, null);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
}
