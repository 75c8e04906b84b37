/*
 * Wraps one SharedPreferences instance so that each typed getter returns a boxed value, or null
 * when the key is absent, and each setter stages one change on a new editor and applies it at
 * once. Doubles round-trip through the long slot: putDouble stores raw bits and getDouble converts
 * them back. Reading a key with a getter of another type than it was written with can throw
 * ClassCastException from SharedPreferences.
 */
package sdk;

import android.content.SharedPreferences;

/**
 * Typed access to SharedPreferences where an absent key reads as null rather than as a default.
 */
public final class PreferenceStore {
    /**
     * Being public, callers can read and write this instance directly, outside the double encoding
     * used here.
     */
    public final SharedPreferences preferences;

    public PreferenceStore(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
    }

    public final Boolean getBoolean(String key) {
        SharedPreferences sharedPreferences = this.preferences;
        // The contains check lets a stored false, 0 or "" be told apart from a missing key.
        if (sharedPreferences.contains(key)) {
            return Boolean.valueOf(sharedPreferences.getBoolean(key, false));
        }
        return null;
    }

    // Doubles are stored as the raw bits of a long.
    public final Double getDouble(String key) {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences.contains(key)) {
            // Example: putDouble(key, 1.5) stores the long 0x3FF8000000000000, and
            // longBitsToDouble turns it back into exactly 1.5. The default passed here is never
            // returned because contains already held.
            return Double.valueOf(Double.longBitsToDouble(sharedPreferences.getLong(key, Double.doubleToRawLongBits(0.0d))));
        }
        return null;
    }

    public final Float getFloat(String key) {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences.contains(key)) {
            return Float.valueOf(sharedPreferences.getFloat(key, 0.0f));
        }
        return null;
    }

    public final Integer getInteger(String key) {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences.contains(key)) {
            return Integer.valueOf(sharedPreferences.getInt(key, 0));
        }
        return null;
    }

    public final Long getLong(String key) {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences.contains(key)) {
            return Long.valueOf(sharedPreferences.getLong(key, 0L));
        }
        return null;
    }

    public final String getString(String key) {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences.contains(key)) {
            return sharedPreferences.getString(key, "");
        }
        return null;
    }

    public final void putBoolean(String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so write failures
        // are not reported.
        SharedPreferences.Editor editor = this.preferences.edit().putBoolean(key, value);
        // getClass() dereferences the editor, so a null editor fails here with
        // NullPointerException before apply() runs.
        editor.getClass();
        editor.apply();
    }

    public final void putDouble(String key, double value) {
        // Raw bits keep -0.0 distinct from 0.0 and preserve NaN payloads, so getDouble returns
        // exactly the bits written.
        SharedPreferences.Editor editor = this.preferences.edit().putLong(key, Double.doubleToRawLongBits(value));
        editor.getClass();
        editor.apply();
    }

    public final void putFloat(String key, float value) {
        SharedPreferences.Editor editor = this.preferences.edit().putFloat(key, value);
        editor.getClass();
        editor.apply();
    }

    public final void putInteger(String key, int value) {
        SharedPreferences.Editor editor = this.preferences.edit().putInt(key, value);
        editor.getClass();
        editor.apply();
    }

    public final void putLong(String key, long value) {
        SharedPreferences.Editor editor = this.preferences.edit().putLong(key, value);
        editor.getClass();
        editor.apply();
    }

    /**
     * SharedPreferences treats a null value as removal, so getString then returns null for this
     * key.
     */
    public final void putString(String key, String value) {
        SharedPreferences.Editor editor = this.preferences.edit().putString(key, value);
        editor.getClass();
        editor.apply();
    }

    public final void remove(String key) {
        // Removing an absent key changes nothing; afterwards every getter returns null for it.
        SharedPreferences.Editor editor = this.preferences.edit().remove(key);
        editor.getClass();
        editor.apply();
    }
}
