/*
 * Keeps the given settings source next to a new, empty HashMap; the context argument is not
 * stored.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public final class SettingsStore {
    public final HashMap map;
    public final SettingsSource settings;

    public SettingsStore(Context context, SettingsSource settings) {
        this.settings = settings;
        map = new HashMap();
    }
}
