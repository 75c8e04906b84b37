/*
 * Thread factory for a pool. It wraps each task in a ThreadTask and runs it on a PriorityThread
 * named from the prefix and a running count.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final ThreadPolicy priority;
    public final AtomicInteger threadCounter = new AtomicInteger();
    public final String threadPrefix;
    public final ThreadPool pool;
    public final boolean daemon;

    public NamedThreadFactory(ThreadPool threadPool, String prefix, boolean daemon) {
        // The policy is always DEFAULT, whatever the constructor is given.
        ThreadPolicy threadPolicy = ThreadPolicy.DEFAULT;
        this.pool = threadPool;
        this.threadPrefix = prefix;
        this.priority = threadPolicy;
        this.daemon = daemon;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        ThreadTask task = new ThreadTask(5, this, runnable, false);
        this.pool.getClass();
        Thread thread = new PriorityThread(task);
        // The atomic counter starts at 0 and is shared by all calls, so concurrent calls get
        // distinct numbers; the first thread for prefix source is glide-source-thread-0.
        thread.setName("glide-" + this.threadPrefix + "-thread-" + this.threadCounter.getAndIncrement());
        return thread;
    }
}
