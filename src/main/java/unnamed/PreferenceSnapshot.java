/*
 * Pairs a SharedPreferences instance with a set of keys; the constructor stores both references as
 * given, without copying or checking them.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Set;

public final class PreferenceSnapshot {
    public final Set keys;
    public final SharedPreferences preferences;

    public PreferenceSnapshot(SharedPreferences sharedPreferences, Set keys) {
        this.preferences = sharedPreferences;
        this.keys = keys;
    }
}
