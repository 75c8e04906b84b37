/*
 * Mutable progress state for one operation. It offers an overflow-guarded scaling helper and a
 * reset that clears pause and pending state. It can also check whether a paused tracker is waiting
 * on a given id, and copy its fields into an AdaptiveBitrateSnapshot.
 */
package unnamed;

public final class ProgressTracker
{
    public long offset;
    public boolean active;
    public Long deadline;
    public boolean paused;
    public ApplyResult status;
    public ApplyReason config;
    public int retryCount;
    public Long pendingId;
    public long elapsed;
    public long startedAt;

    public static long percentOf(long remaining, long estimatedTotal)
    {
        // Returns 0 when either argument is zero or negative; otherwise returns remaining *
        // estimatedTotal / 100, rounded down.
        if(remaining > 0L && estimatedTotal > 0L)
        {
            // avoid overflow by splitting calculation (remaining * total could be massive)
            long quotient = remaining / 100L;
            long offsetPart1 = remaining % 100L;
            long offsetPart2 = (offsetPart1 * estimatedTotal) / 100L;

            // Saturates at Long.MAX_VALUE when quotient * estimatedTotal + offsetPart2 would
            // exceed it.
            if(quotient > (Long.MAX_VALUE - offsetPart2) / estimatedTotal)
            {
                return Long.MAX_VALUE;
            }

            // Example: remaining 250 and total 40 give quotient 2 and offsetPart2 50 * 40 / 100 =
            // 20, so 2 * 40 + 20 = 100, the same as 250 * 40 / 100.
            quotient *= estimatedTotal;
            quotient += offsetPart2;

            return quotient;
        }

        return 0L;
    }

    public final void reset(ApplyResult cfg)
    {
        // Only the pause flag, pending id, offset and status change; active, deadline, retryCount,
        // elapsed, startedAt and config keep their values.
        paused = false;
        pendingId = null;
        offset = 0L;
        status = cfg;
    }

    public final boolean isPendingId(long id)
    {
        // pendingId is unboxed only after the null check, and the result is false whenever paused
        // is false.
        return this.paused && pendingId != null && ((long)pendingId == id);
    }

    public final AdaptiveBitrateSnapshot toSnapshot()
    {
        return new AdaptiveBitrateSnapshot(
            active,
            startedAt,
            elapsed,
            deadline,
            retryCount,
            paused,
            config,
            status);
    }
}
