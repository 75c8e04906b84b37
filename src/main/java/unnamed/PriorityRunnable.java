/*
 * Runs a wrapped Runnable, with the int mode chosen at construction deciding whether the current
 * thread's priority is changed first or an exception is caught and logged.
 */
package unnamed;

import android.os.Process;

public final class PriorityRunnable implements Runnable {
    public final int priority;
    public final Runnable runnable;

    public PriorityRunnable(int i, Runnable runnable) {
        this.priority = i;
        this.runnable = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.priority) {
            case 0:
                // Mode 0 lowers the current thread to Android priority 10, the background level,
                // and the change stays on that thread after the task returns.
                Process.setThreadPriority(10);
                this.runnable.run();
                return;
            case 1:
                try {
                    this.runnable.run();
                    return;
                } catch (Exception e) {
                    TRuntimeLog.error("Executor", "Background execution failure.", e);
                    return;
                }
            case 2:
                this.runnable.run();
                return;
            case 3:
                this.runnable.run();
                return;
            case 4:
                this.runnable.run();
                return;
            default:
                // Any mode outside 0 to 4 first resets the current thread to the default priority
                // 0.
                Process.setThreadPriority(0);
                this.runnable.run();
                return;
        }
    }

    @Override // java.lang.Object
    public String toString() {
        // Only modes 2 and 3 show the wrapped task's text; every other mode falls back to Object's
        // default text.
        switch (this.priority) {
            case 2:
                return this.runnable.toString();
            case 3:
                return this.runnable.toString();
            default:
                return super.toString();
        }
    }
}
