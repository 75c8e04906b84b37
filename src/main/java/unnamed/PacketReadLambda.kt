/*
 * Reads one packet from a stream socket while holding its pendingWrites mutex, so only one read
 * runs at a time: first a 16-byte header, then a body read either by a one-shot listener or by the
 * default path. A read that fails after taking bytes off the stream disconnects the socket,
 * because later packets could no longer be parsed in step.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

internal suspend fun CoroutineScope.readPacket(owner: StreamSocket): EncodedPacket? {
    val reader = owner
    val gate: Mutex = reader.pendingWrites
    gate.lock()
    try {
        val state = reader.lock.withLock {
            reader.input
        }

        // Nothing is read when a packet is already pending or the input is gone or finished; the
        // caller gets null rather than an error.
        if (state == null || state.isFinished() || state.pendingPacket() != null || !reader.isConnected()) {
            return null
        }

        // Counts the bytes taken off the stream so far, so a failed read can tell whether the stream is now out of sync.
        var consumedBytes = 0
        try {
            LogHelper.verbose(2, "Parsing packet header.", LogTagUtils.forScope(this))
            val headerBytes = ByteArray(16)
            reader.writeFully(state, headerBytes) { consumedBytes += it }

            // The listener reads the body itself; the flag is cleared only after it succeeds, so
            // the next packet takes the default path.
            val packet = if (reader.hasListener) {
                val activeListener = reader.listener
                    ?: error("Required value was null.")
                val result = activeListener.read(headerBytes) { buffer: ByteArray ->
                    reader.writeFully(state, buffer) { consumedBytes += it }
                }
                reader.hasListener = false
                result
            } else {
                val header = try {
                    ChannelConfigPayload.decode(headerBytes)
                } catch (e: IllegalStateException) {
                    throw PacketFormatException("Illegal packet header.")
                }
                // The header's timeout field is used as the payload length, and checkPayloadSize
                // runs before the buffer is allocated.
                val payloadSize = header.timeout
                reader.checkPayloadSize(payloadSize)
                val payload = ByteArray(payloadSize)
                reader.writeFully(state, payload) { consumedBytes += it }
                EncodedPacket(header, payload)
            }

            LogHelper.verbose(
                2,
                "Parsed header: " + JsonFormat.encodeToString(ChannelConfigPayload.serializer(), packet.header),
                LogTagUtils.forScope(this),
            )
            return packet
        } catch (err: CancellationException) {
            // A cancelled read that already consumed bytes leaves the stream mid-packet, so the
            // socket is closed; with zero bytes consumed it stays open.
            if (consumedBytes > 0) {
                LogHelper.warn(
                    "Packet read cancelled after consuming $consumedBytes bytes; closing stream.",
                    2,
                    LogTagUtils.forScope(this),
                    null,
                )
                reader.disconnect()
            }
            throw err
        } catch (err: Throwable) {
            LogHelper.error(
                2,
                null,
                "Failed to read packet after consuming $consumedBytes bytes. cause: $err",
                LogTagUtils.forScope(this),
            )
            reader.disconnect()
            throw err
        }
    } finally {
        gate.unlock()
    }
}
