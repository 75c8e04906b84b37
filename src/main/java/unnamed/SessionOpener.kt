/*
 * Opens TalkTap sessions and converts durations to milliseconds. openTalkTapSession runs the open
 * block on the IO dispatcher under a timeout, attaches a writable sink to the result's channel and
 * wraps both in a session. Failures are logged and return null. toMillis multiplies by a per-unit
 * factor and clamps the result at MAX_MILLIS.
 */
package unnamed

import java.util.concurrent.CancellationException

object SessionOpener {
    // Millisecond values saturate at this bound instead of overflowing.
    private const val MAX_MILLIS = 4611686018427387903L

    suspend fun openTalkTapSession(host : String, port : Int) : TalkTapSession? =
        try {
            val f = withTimeout(AppDispatchers.io, OpenSessionBlock(host, port), ActionLambda(16))
            val c = Sink(true).apply { f.channel.attachForWriting(this) }
            TalkTapSession(f, c)
        } catch(e : CancellationException) {
            // Cancellation is rethrown before the generic catch, so a cancelled caller is not
            // turned into a null result.
            throw e
        } catch(t : Throwable) {
            warn("[TalkTap] open $host:$port failed: ${t.message}", 2, "TalkTap", null)
            null
        }

    fun toMillis(value : Long, unit : TimeScale) : Long {
        val multiplier = when (unit) {
            TimeScale.DAYS -> 86400000L
            TimeScale.HOURS -> 3600000L
            TimeScale.MINUTES -> 60000L
            TimeScale.SECONDS -> 1000L
            TimeScale.MILLISECONDS -> 1L
            else -> {
                raiseIllegalArgument(unit, "Wrong unit for millisMultiplier: ")
                return 0L
            }
        }
        if (value == 0L) {
            return 0L
        }
        if (value == 1L) {
            if (multiplier <= MAX_MILLIS) {
                return multiplier
            }
        } else if (multiplier == 1L) {
            if (value <= MAX_MILLIS) {
                return value
            }
        } else {
            // Rough bit length of the product, used to detect overflow cheaply.
            val bits = 128 - java.lang.Long.numberOfLeadingZeros(value) - java.lang.Long.numberOfLeadingZeros(multiplier)
            // For example, 1000 days: 1000 has 54 leading zeros and 86400000 has 37, so bits is 37
            // and 86400000000 is returned directly.
            if (bits < 63) {
                return value * multiplier
            }
            // At exactly 63 bits the true product has 62 or 63 bits, so it fits in a signed Long
            // and only needs checking against the bound.
            if (bits <= 63) {
                val product = value * multiplier
                if (product <= MAX_MILLIS) {
                    return product
                }
            }
        }
        return MAX_MILLIS
    }
}
