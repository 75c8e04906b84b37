/*
 * Chooses which zq7 implementation to build and passes activity results to registered handlers.
 * create returns a gr7 when the default is requested, when the availability check fails, or when
 * its class is absent; otherwise it returns a vo5. b offers each result to the listeners in order
 * until one accepts it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityResultDispatcher implements hh9 {
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    public static ActivityResultDispatcher instance;

    public static zq7 create(Context context, boolean useDefault, ir7 options) {
        if (useDefault) {
            return new gr7(context, options);
        }
        boolean available;
        // A missing class counts the same as an unavailable service.
        try {
            // Only a zero result from the check counts as available; any other code falls back to
            // gr7.
            available = ay5.e.c(context, by5.a) == 0;
        }
        catch (NoClassDefFoundError noClassDefFoundError) {
            available = false;
        }
        if (available) {
            return new vo5(context, options);
        }
        return new gr7(context, options);
    }

    @Override
    public final boolean b(int requestCode, int resultCode, Intent intent) {
        // Stops at the first handler that claims the result. Handlers receive only the request and
        // result codes, not the Intent.
        for (zq7 handler : (CopyOnWriteArrayList<zq7>) this.listeners) {
            if (!handler.c(requestCode, resultCode)) continue;
            return true;
        }
        return false;
    }
}
