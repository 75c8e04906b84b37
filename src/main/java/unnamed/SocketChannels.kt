/*
 * Opens a non-blocking socket channel for a TCP or Unix-domain target and starts connecting it. If
 * any setup step fails, the raw channel is closed and the error rethrown. The Unix path finds the
 * ProtocolFamily overload of openSocketChannel and the UNIX constant by reflection, so where
 * either is absent the failure is an exception at run time. progressionLast computes the final
 * element reached when stepping from start towards end.
 */
package unnamed

import java.net.ProtocolFamily
import java.net.StandardProtocolFamily
import java.nio.channels.SocketChannel
import java.nio.channels.spi.SelectorProvider

object SocketChannels {

    suspend fun openChannel(
        lifecycle: ConnectionLifecycle,
        target: SocketTarget,
        options: ChannelOptions
    ): SocketChannelWrapper? {
        val selectorProvider = lifecycle.selectorProvider
        val serverChannel = if (target is TcpTarget) {
            selectorProvider.openSocketChannel()
        } else if (target is UnixTarget) {
            val family = StandardProtocolFamily.valueOf("UNIX")
            SelectorProvider::class.java.getMethod(
                "openSocketChannel",
                ProtocolFamily::class.java
            ).invoke(selectorProvider, family) as SocketChannel
        } else {
            // Any other target type is reported through JsonErrorHelper.fail and yields null.
            JsonErrorHelper.fail(); return null
        }

        try {
            // Socket options are applied only to TCP channels.
            if (target is TcpTarget) {
                SocketOptions.configure(serverChannel, options)
            }

            serverChannel.configureBlocking(false)
            val channel = SocketChannelWrapper(serverChannel, lifecycle, options)
            channel.connect(target.address())
            return channel
        } catch (e: Throwable) {
            serverChannel.close()
            throw e
        }
    }

    /** Returns the last element of the progression from `start` to `end` with the given `step`. */
    fun progressionLast(start: Int, end: Int, step: Int): Int {
        if (step > 0) {
            if (start < end) {
                // Example start=0, end=10, step=3: diff=1, toSubtract=0, 1.mod(3)=1, result
                // 10-1=9, the last of 0,3,6,9.
                val diff = ((end % step) + step) % step
                val toSubtract = ((start % step) + step) % step
                return end - (diff - toSubtract).mod(step)
            }
        } else if (step == 0) {
            // A zero step is logged and 0 returned, not thrown.
            Logger2.error("Step is zero.")
            return 0
        } else {
            // Example start=10, end=1, step=-3: diff=1, toSubtract=1, 0.mod(3)=0, result 1, the
            // last of 10,7,4,1.
            if (start > end) {
                val diff = ((start % -step) + (-step)) % (-step)
                val toSubtract = ((end % -step) + (-step)) % (-step)
                return end + (diff - toSubtract).mod(-step)
            }
        }
        // When start is already at or past end in the step's direction, end itself is returned.
        return end
    }
}
