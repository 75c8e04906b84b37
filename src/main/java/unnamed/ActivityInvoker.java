/*
 * Lazily produces one of five objects for a ComponentActivity, chosen by the id fixed at
 * construction. Id 0 reports the activity as fully drawn and returns Unit, 1 delegates to
 * ComponentActivity.c, 2 registers a new BackNavigationHandler with the activity's navigation
 * event dispatcher and returns it, and 3 builds a SavedStateViewModelFactory. Every other id
 * returns a ReportDrawnHolder.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;

public final class ActivityInvoker implements KeyProvider {
    public final int id;
    public final ComponentActivity activity;

    public ActivityInvoker(final ComponentActivity activity, final int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        final int i = this.id;
        final ComponentActivity activity = this.activity;
        if (i == 0) {
            activity.reportFullyDrawn();
            return Unit.INSTANCE;
        }
        if (i == 1) {
            return ComponentActivity.c(activity);
        }
        if (i == 2) {
            final BackNavigationHandler callback = new BackNavigationHandler();
            activity.getNavigationEventDispatcher().a(callback);
            return callback;
        }
        if (i == 3) {
            // The intent's extras are passed only when an intent exists; otherwise the factory
            // gets null extras.
            return new SavedStateViewModelFactory(activity.getApplication(), activity, activity.getIntent() != null ? activity.getIntent().getExtras() : null);
        }
        // Reached for any id other than 0 to 3, including negative ids.
        final ReportDrawnHolder holder = new ReportDrawnHolder(new ReportDrawnAction(activity, 1));
        // Below API 33 the holder is returned without registering anything.
        if (Build.VERSION.SDK_INT >= 33) {
            final Looper currentLooper = Looper.myLooper();
            final Looper mainLooper = Looper.getMainLooper();
            // Off the main thread, the registration is posted to the main looper; on the main
            // thread an observer is added to the lifecycle directly.
            if (!ObjectUtils.equal(currentLooper, mainLooper)) {
                new Handler(Looper.getMainLooper()).post(new ConnectivityRunnable(activity, holder, 5));
            } else {
                activity.getLifecycle().a(new ReportDrawnObserver(holder, activity, 0));
            }
        }
        return holder;
    }
}
