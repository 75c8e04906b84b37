/*
 * Runs each task later on the main thread by posting it to a Handler bound to the main Looper;
 * execute returns without waiting.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutor implements Executor2 {
    public final Handler mainHandler;

    public MainThreadExecutor() {
        this.mainHandler = HandlerFactory.create(Looper.getMainLooper());
    }

    @Override
    public final void execute(QueuedTask task) {
        this.mainHandler.post(task);
    }
}
