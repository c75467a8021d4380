/*
 * Wraps the app's default SharedPreferences with one getter and one setter per type. Each put
 * opens its own editor, so three puts in a row are three separate applies.
 */
package fr.obderia.library.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed reads and writes in the default shared preferences. Writes are applied: memory at once,
 * disk later.
 */
public class PreferenceHelper {
    private final SharedPreferences mPreferences;

    public PreferenceHelper(Context context) {
        // Every context of the app resolves to the same default preferences file, so helpers built
        // from different contexts read the same values.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Reading a key that was stored with another type throws ClassCastException rather than
        // returning the default.
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // A null value removes the key, so getString gives null again afterwards.
        mPreferences.edit().putString(key, value).apply();
    }
}
