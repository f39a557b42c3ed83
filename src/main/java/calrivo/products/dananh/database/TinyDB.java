/*
 * Wraps the default SharedPreferences with typed getters and setters. Writes use apply, so later
 * reads see them at once while they reach disk in the background.
 */
package calrivo.products.dananh.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings kept in the app's default SharedPreferences, such as WEBSERVICE_URL and CAN_EDIT_PRICE.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A key never stored reads false; CAN_EDIT_PRICE, for example, stays false until it is
        // first saved.
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
