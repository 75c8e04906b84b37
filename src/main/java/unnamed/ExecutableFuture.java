/*
 * A Future that also accepts a runnable to run on a given executor.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ExecutableFuture extends Future {

    void execute(Runnable runnable, Executor executor);
}
