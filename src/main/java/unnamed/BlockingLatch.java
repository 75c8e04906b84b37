/*
 * A one-shot gate: threads calling block() or blockFor() wait on this object's monitor until
 * open() sets opened and wakes them. blockFor() measures its timeout with
 * SystemClock.elapsedRealtime(). Both waiting methods keep waiting through interrupts and re-set
 * the thread's interrupt flag before returning.
 */
package unnamed;

import android.os.SystemClock;

public final class BlockingLatch {
    public final Clock clock;
    /**
     * Within this class it is only written by open(), under the monitor, and is never reset, so
     * once true every later wait returns at once.
     */
    public boolean opened;

    public BlockingLatch() {
        this(Clock.INSTANCE);
    }

    public BlockingLatch(Clock clock) {
        this.clock = clock;
    }

    public final synchronized void block() {
        // An interrupt does not end the wait; it is remembered here and re-asserted at the end so
        // callers still see it.
        boolean interruptedStatus = false;
        // The loop re-checks opened after each wakeup, so a spurious or interrupt-driven return
        // from wait() does not end the block early.
        while (!opened) {
            try {
                clock.getClass();
                wait();
            } catch (InterruptedException e) {
                interruptedStatus = true;
            }
        }
        if (interruptedStatus) {
            Thread.currentThread().interrupt();
        }
    }

    public final synchronized boolean blockFor(long milliseconds) {
        // A zero or negative timeout never waits and just reports the current state.
        if (milliseconds <= 0) {
            return opened;
        }
        clock.getClass();
        long now = SystemClock.elapsedRealtime();
        long targetTime = now + milliseconds;
        // On overflow of the deadline, wait without a timeout.
        if (targetTime < now) {
            block();
        } else {
            boolean interruptedStatus = false;
            // The remaining time is recomputed on each pass: with now 1000 and 500 ms the deadline
            // is 1500, and a wakeup at 1200 leads to wait(300).
            while (!opened && now < targetTime) {
                try {
                    clock.getClass();
                    wait(targetTime - now);
                } catch (InterruptedException e) {
                    interruptedStatus = true;
                }
                clock.getClass();
                now = SystemClock.elapsedRealtime();
            }
            if (interruptedStatus) {
                Thread.currentThread().interrupt();
            }
        }
        return opened;
    }

    /**
     * Only the call that flips opened returns true; later calls return false. notifyAll wakes
     * every waiting thread, not just one.
     */
    public final boolean open() {
        synchronized (this) {
            if (!opened) {
                opened = true;
                notifyAll();
                return true;
            }
        }
        return false;
    }
}
