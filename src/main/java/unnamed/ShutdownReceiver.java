/*
 * When any broadcast arrives, calls i() on each s95 in s95.l while holding the s95.k lock. It then
 * unregisters itself from the context it was built with, so it handles at most one broadcast per
 * registration.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

public final class ShutdownReceiver extends BroadcastReceiver {

    public static final AtomicReference INSTANCE = new AtomicReference();

    public final Context context;

    public ShutdownReceiver(Context context) {
        this.context = context;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        synchronized (s95.k) {
            for (s95 app : (Iterable<s95>) s95.l.values()) {
                app.i();
            }
        }
        this.context.unregisterReceiver(this);
    }
}
