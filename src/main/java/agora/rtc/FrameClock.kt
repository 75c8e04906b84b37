package agora.rtc

import time.Clock

/**
 * Maps frame timestamps in nanoseconds onto milliseconds counted from [baseMillis].
 */
class FrameClock(
      override val baseNanos: Long,
      override val baseMillis: Long = Clock.currentTimeMillis(false),
) : RateLimiterBase {
      /**
       * Sub-millisecond remainders are dropped: 3,999,999 ns past baseNanos gives baseMillis + 3.
       */
      override fun toMillis(nanos: Long): Long {
          return baseMillis + (nanos - baseNanos) / 1000000L }
}
