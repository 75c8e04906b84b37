/*
 * Pairs an Android context with a name; a static shared map named instances is declared alongside.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public final class InstanceKey {
    public final Context context;
    public final String name;
    public static final HashMap instances = new HashMap<>();

    public InstanceKey(Context context, String name) {
        this.context = context;
        this.name = name;
    }
}
