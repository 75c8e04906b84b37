/*
 * Runs an abstract task after a delay on a Handler bound to the main looper of the runner's
 * context. schedule cancels any pending post, records the wall-clock time and posts the runnable
 * with the delay; cancel clears that time and removes the runnable. The Handler is one static
 * instance shared by every subclass and created on first use.
 */
package unnamed;

import android.os.Handler;

public abstract class DelayedHandlerTask
{
  /**
   * volatile is needed for the double-checked creation in getHandler, so a thread that reads a
   * non-null value also sees a fully built handler.
   */
  public static volatile LooperHandler sharedHandler;
  public final TaskRunner runner;
  public volatile long lastScheduledTime;
  public final ScheduledRunnable runnable;
  
  public DelayedHandlerTask(TaskRunner paramTaskRunner)
  {
    Preconditions.checkNotNull(paramTaskRunner);
    runner = paramTaskRunner;
    ScheduledRunnable localRunnable = new ScheduledRunnable(9, this, paramTaskRunner, false);
    runnable = localRunnable;
  }
  
  /**
   * The first check skips locking once the handler exists; when it is null, the code locks on the
   * class and checks again, so racing first calls build only one handler.
   */
  public final Handler getHandler()
  {
    if (sharedHandler != null) {
      return sharedHandler;
    }
    LooperHandler localLooperHandler;
    synchronized (DelayedHandlerTask.class)
    {
      if (sharedHandler == null) {
        sharedHandler = new LooperHandler(runner.getContext().getMainLooper(), 3);
      }
      localLooperHandler = sharedHandler;
    }
    return localLooperHandler;
  }
  
  public final void cancel()
  {
    lastScheduledTime = 0L;
    Handler localHandler = getHandler();
    ScheduledRunnable localScheduledRunnable = runnable;
    localHandler.removeCallbacks(localScheduledRunnable);
  }
  
  public abstract void run();
  
  public final void schedule(long paramLong)
  {
    // Cancelling first keeps at most one post of the runnable pending; a negative delay only
    // cancels, e.g. schedule(-1) queues nothing and leaves lastScheduledTime at 0.
    cancel();
    if (paramLong >= 0L)
    {
      TaskRunner localRunner = runner;
      localRunner.getClock();
      lastScheduledTime = System.currentTimeMillis();
      // postDelayed returns false when the message cannot be queued, such as when the looper is
      // quitting; in that case only a warning with the delay is logged and lastScheduledTime keeps
      // the new time.
      if (!getHandler().postDelayed(runnable, paramLong)) {
        localRunner.getLogger().warning.log(paramLong, "Failed to schedule delayed post. time");
      }
    }
  }
}
