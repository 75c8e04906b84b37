/*
 * Adapts four kinds of target to Executor, with kind choosing how execute hands the runnable on.
 * Kind 0 posts to a Handler, 1 submits to a TaskRunner, and 2 passes a Metadata target to
 * ParsingReader.b. Any other kind wraps the runnable in a DispatchRunnable and runs it on the
 * ForwardingExecutor's own executor. The target is cast only inside execute, so a mismatched
 * target fails at that point.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.ParsingReader;

public final class DispatchingExecutor implements Executor {
    public final int kind;
    public final Object target;

    public DispatchingExecutor(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(final Runnable runnable) {
        int kind = this.kind;
        final Object obj = this.target;
        switch (kind) {
            case 0:
                ((Handler) obj).post(runnable);
                break;
            case 1:
                ((TaskRunner) obj).submit(runnable);
                break;
            case 2:
                ParsingReader.b((Metadata) obj, runnable);
                break;
            default:
                ForwardingExecutor forwardingExecutor = (ForwardingExecutor) obj;
                forwardingExecutor.executor.execute(new DispatchRunnable(forwardingExecutor, runnable, 4));
                break;
        }
    }
}
