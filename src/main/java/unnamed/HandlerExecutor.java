/*
 * Runs tasks by posting them to a wrapped Android Handler. A rejected post, for example when the
 * handler's looper is quitting, is passed to HandlerPoster.reportRejected.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {

    public final int mode;
    public final Handler handler;

    public HandlerExecutor(Handler handler, int mode) {
        this.mode = mode;
        this.handler = handler;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        int mode = this.mode;
        Handler handler = this.handler;
        switch (mode) {
            case 0:
                runnable.getClass();
                if (!handler.post(runnable)) {
                    HandlerPoster.reportRejected(handler);
                }
                return;
            default:
                runnable.getClass();
                if (!handler.post(runnable)) {
                    HandlerPoster.reportRejected(handler);
                }
                return;
        }
    }
}
