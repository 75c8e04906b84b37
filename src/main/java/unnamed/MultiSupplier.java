/*
 * Supplier whose kind picks one of five results: current wall-clock millis, one of two
 * serializers, a main-looper Handler, or a jb8 built with 12.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.TimeZone;

public final class MultiSupplier implements qn5 {
    public final int kind;

    public MultiSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                TimeZone timeZone = d63.a;
                return Long.valueOf(System.currentTimeMillis());
            case 1:
                return PlaybackAction.Companion.serializer();
            case 2:
                return MediaType2.Companion.serializer();
            case 3:
                // Each call creates a new Handler bound to the main thread's looper.
                return new Handler(Looper.getMainLooper());
            default:
                // Any kind above 3 lands here.
                return new jb8(12);
        }
    }
}
