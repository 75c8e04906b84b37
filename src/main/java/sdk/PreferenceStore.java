package sdk;

import android.content.SharedPreferences;

/**
 * Typed access to SharedPreferences where an absent key reads as null rather than as a default.
 */
public final class PreferenceStore {
    public final SharedPreferences preferences;

    public PreferenceStore(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
    }

    public final Boolean getBoolean(String str) {
        SharedPreferences sharedPreferences = this.preferences;
        // The contains check lets a stored false, 0 or "" be told apart from a missing key.
        if (sharedPreferences.contains(str)) {
            return Boolean.valueOf(sharedPreferences.getBoolean(str, false));
        }
        return null;
    }

    // Doubles are stored as the raw bits of a long.
    public final Double getDouble(String str) {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences.contains(str)) {
            return Double.valueOf(Double.longBitsToDouble(sharedPreferences.getLong(str, Double.doubleToRawLongBits(0.0d))));
        }
        return null;
    }

    public final Float getFloat(String str) {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences.contains(str)) {
            return Float.valueOf(sharedPreferences.getFloat(str, 0.0f));
        }
        return null;
    }

    public final Integer getInteger(String str) {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences.contains(str)) {
            return Integer.valueOf(sharedPreferences.getInt(str, 0));
        }
        return null;
    }

    public final Long getLong(String str) {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences.contains(str)) {
            return Long.valueOf(sharedPreferences.getLong(str, 0L));
        }
        return null;
    }

    public final String getString(String str) {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences.contains(str)) {
            return sharedPreferences.getString(str, "");
        }
        return null;
    }

    public final void putBoolean(String str, boolean z) {
        // apply() updates memory at once and writes to disk in the background, so write failures
        // are not reported.
        SharedPreferences.Editor editor = this.preferences.edit().putBoolean(str, z);
        editor.getClass();
        editor.apply();
    }

    public final void putDouble(String str, double d) {
        SharedPreferences.Editor editor = this.preferences.edit().putLong(str, Double.doubleToRawLongBits(d));
        editor.getClass();
        editor.apply();
    }

    public final void putFloat(String str, float f) {
        SharedPreferences.Editor editor = this.preferences.edit().putFloat(str, f);
        editor.getClass();
        editor.apply();
    }

    public final void putInteger(String str, int i) {
        SharedPreferences.Editor editor = this.preferences.edit().putInt(str, i);
        editor.getClass();
        editor.apply();
    }

    public final void putLong(String str, long j) {
        SharedPreferences.Editor editor = this.preferences.edit().putLong(str, j);
        editor.getClass();
        editor.apply();
    }

    public final void putString(String str, String str2) {
        SharedPreferences.Editor editor = this.preferences.edit().putString(str, str2);
        editor.getClass();
        editor.apply();
    }

    public final void remove(String str) {
        SharedPreferences.Editor editor = this.preferences.edit().remove(str);
        editor.getClass();
        editor.apply();
    }
}
