/*
 * Runnable carrying a timestamp and a kind that selects the resume path (kind 0) or the pause path
 * (any other kind). Both paths run owner.H and owner.L first and log the timestamp. On resume it
 * may reset the engagement tracker, cancels any pause task still pending from an earlier pause,
 * clears the stored pause flag and restarts session timing. On pause it schedules a new pause task
 * two seconds later and records it, so a later resume can remove it from the handler before it
 * runs.
 */
package unnamed;

import android.os.SystemClock;

import java.util.Objects;

public final class LifecycleTask implements Runnable {
    public final long timestamp;
    public final u4e owner;
    public final int kind;

    public LifecycleTask(u4e owner, long timestamp, int kind) {
        this.kind = kind;
        this.timestamp = timestamp;
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    @Override
    public final void run() {
        u4e owner = this.owner;
        switch (kind) {
            case 0: {
                dk1 engagementTracker = owner.A;
                owner.H();
                owner.L();
                hnd service = (hnd) owner.g;
                thd logger = service.A;
                hnd.k(logger);
                long timestamp = this.timestamp;
                logger.W.b(timestamp, "Activity resumed, time");
                rsc config = service.y;
                resetTracker:
                {
                    // The S0 flag chooses the reset rule: when on, the tracker is reset only if
                    // config.W() or owner.y holds; when off, it is reset if config.W() holds or,
                    // failing that, the stored flag prefs.b0 reads true.
                    if (config.S(null, ied.S0)) {
                        if (config.W() || owner.y) {
                            ((u4e) engagementTracker.y).H();
                            ((l4e) engagementTracker.x).c();
                            // Both tracker times start from this task's timestamp, not the current
                            // clock.
                            engagementTracker.g = timestamp;
                            engagementTracker.w = timestamp;
                        }
                    } else {
                        if (!config.W()) {
                            ckd prefs = service.z;
                            hnd.h(prefs);
                            if (!prefs.b0.a()) {
                                // Skips the tracker reset and goes straight to cancelling the
                                // pending pause task.
                                break resetTracker;
                            }
                        }
                        ((u4e) engagementTracker.y).H();
                        ((l4e) engagementTracker.x).c();
                        engagementTracker.g = timestamp;
                        engagementTracker.w = timestamp;
                    }
                }
                // Cancel a pending pause task scheduled by an earlier pause.
                asa pauseScheduler = owner.B;
                u4e schedulerOwner = (u4e) pauseScheduler.x;
                schedulerOwner.H();
                i4e pendingTask = (i4e) pauseScheduler.w;
                if (pendingTask != null) {
                    // Removing the callback stops the delayed pause task posted on this same
                    // handler by the pause path.
                    schedulerOwner.x.removeCallbacks(pendingTask);
                }
                ckd schedulerPrefs = ((hnd) schedulerOwner.g).z;
                hnd.h(schedulerPrefs);
                // Clears the stored flag that the tracker reset check reads through prefs.b0.
                schedulerPrefs.b0.b(false);
                schedulerOwner.H();
                schedulerOwner.y = false;
                qx5 sessionTracker = owner.z;
                u4e trackerOwner = (u4e) sessionTracker.w;
                trackerOwner.H();
                hnd trackerService = (hnd) trackerOwner.g;
                boolean enabled = trackerService.a();
                boa clock = trackerService.M;
                if (enabled) {
                    clock.getClass();
                    // The wall clock is always passed; elapsed realtime is passed only when the e1
                    // flag is on, otherwise 0.
                    sessionTracker.J(System.currentTimeMillis(), trackerService.y.S(null, ied.e1) ? SystemClock.elapsedRealtime() : 0L);
                }
                return;
            }
            default: {
                owner.H();
                owner.L();
                hnd service = (hnd) owner.g;
                thd logger = service.A;
                hnd.k(logger);
                long timestamp = this.timestamp;
                logger.W.b(timestamp, "Activity paused, time");
                asa pauseScheduler = owner.B;
                u4e schedulerOwner = (u4e) pauseScheduler.x;
                ((hnd) schedulerOwner.g).M.getClass();
                long currentTimeMillis = System.currentTimeMillis();
                // The task captures both the wall-clock time of this pause and the task's own
                // timestamp.
                i4e pauseTask = new i4e(pauseScheduler, currentTimeMillis, timestamp);
                // Stored so the resume path can find this task and remove it before it runs.
                pauseScheduler.w = pauseTask;
                // Delayed so that a quick resume can still cancel it.
                schedulerOwner.x.postDelayed(pauseTask, 2000L);
                // When config.W() holds, the tracker's x part is also handled via c() right at
                // pause time.
                if (service.y.W()) {
                    ((l4e) owner.A.x).c();
                }
                return;
            }
        }
    }
}
