/*
 * Keeps process-wide static state for tracking activity lifecycle events: two single-thread
 * schedulers, a shared lock, counters for resumed activities, the current activity, and the
 * current session with its pending timeout. startTracking runs its setup once, stores the app id
 * and registers an ActivityCallbacks instance that feeds this state. cancelSessionTimeout changes
 * the timeout future only while holding lock, and getCurrentSessionId reads the volatile session
 * without locking.
 */
package unnamed;

import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ActivityTracker {
    public static final String TAG;
    public static final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor();
    public static final ScheduledExecutorService logScheduler =
            Executors.newSingleThreadScheduledExecutor();
    public static final Object lock = new Object();
    public static final AtomicInteger activityRefCount = new AtomicInteger(0);
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static String currentActivityName = null;
    public static int resumedActivityCount = 0;
    public static long lastActivityTime = 0L;
    public static volatile ScheduledFuture sessionTimeoutFuture = null;
    public static volatile SessionState currentSession = null;
    public static WeakReference currentActivityRef = null;

    public static String appId;

    static {
        // getCanonicalName returns null for classes without a canonical name, so TAG falls back to
        // a fixed string literal.
        String canonicalName = ActivityTracker.class.getCanonicalName();
        TAG = canonicalName == null ? "com.facebook.appevents.internal.ActivityLifecycleTracker" : canonicalName;
    }

    /**
     * cancel(false) lets a timeout task that is already running finish, and clearing the field
     * inside the same lock stops a concurrent scheduler from seeing a cancelled future.
     */
    public static void cancelSessionTimeout() {
        synchronized (lock) {
            ScheduledFuture future = sessionTimeoutFuture;
            if (future != null) {
                future.cancel(false);
            }
            sessionTimeoutFuture = null;
        }
    }

    public static final UUID getCurrentSessionId() {
        // The volatile field is read once into a local so the null check and the sessionId read
        // use the same object.
        SessionState session = currentSession;
        return session == null ? null : (UUID) session.sessionId;
    }

    public static final void startTracking(
            Application application,
            String appId
    ) {

        // compareAndSet lets only the first caller register callbacks; later calls keep the first
        // appId and do nothing.
        if (initialized.compareAndSet(false,true)) {
            EventLogger.checkFeature(new Logger(22),Category.CodelessEvents);
            ActivityTracker.appId =appId;
            application.registerActivityLifecycleCallbacks(new ActivityCallbacks(0));
        }
    }
}
