/*
 * Holds one stream connection to a host and port behind a ReentrantLock, so disconnect and
 * isConnected can be called from any thread, while connect, receiving and sending run on the
 * socket's own scope. Disconnect closes the connection, clears socket, input and output, and
 * returns false when nothing was open. The companion's writeFully keeps writing until every byte
 * of a payload has gone out, and checkPayloadSize bounds payload sizes.
 */
package unnamed

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/** Stream socket to one host and port; its work runs on a dispatcher of its own. */
class StreamSocket(
	private val host: String,
	private val port: Int,
	private val connectTimeout: Long,
	private val readTimeout: Long,
	private val secure: Boolean = false,
	tag: String,
	private val listener: SocketListener? = null,
) {
	private val logTag = "[$tag][AStreamSocket]"

	private val scope = newScope(5, "appvendor.socket")
	private var output: OutputStream2? = null
	private var input: StreamChannel? = null
	private var socket: SocketConnection? = null

	private val lock = ReentrantLock()
	private val reader = SocketReader(this)
	private val heartbeat = PayloadQueue()
	private val sendQueue = PacketQueue()

	private val pendingWrites = PacketQueue()
	private var hasListener = false

	private val sslErrorKeywords: Map<String, Boolean> = mapOf(
		"SSL" to false,
		"TLS" to false,
		"X509" to false,
		"RCA" to false,
		"certification" to true,
		"Unknown hash and sign type" to false,
		"Hostname not verified" to false,
		"Server cipher suite" to false,
	)

	init {
		hasListener = listener != null
	}

	suspend fun connect() = withContext(scope) {
	}

	// Any threads
	fun disconnect(): Boolean = lock.withLock {
		// Since withLock is inline, a null socket returns false from disconnect itself, so the log
		// call after the lock is skipped.
		val closing = socket ?: return false
		closing.connection.close() // ensure socket is safe closed
		socket = null
		input = null
		output?.closeQuietly()
		output = null
		true
	}.also { LogHelper.info(LogHelper.VERBOSE_INSTANCE, "Disconnected from $host:$port", logTag) }

	// Any threads
	val isConnected
		get() = lock.withLock { socket != null && !socket!!.connection.socketContext.isClosed() }

	suspend fun startReceiving() = withContext(scope + reader) {
	}

	suspend fun send(packet: RawPacket) = withContext(scope + reader) {
	}

	suspend fun runWithSocket(action: suspend CoroutineScope.() -> Unit): Unit =
		coroutineScope {
			action()
		}

	companion object {
		private const val MAX_PAYLOAD_SIZE = 1024000

		private suspend fun StreamChannel.writeFully(
			payload: ByteArray, logger: (Int) -> Unit,
		) {
			var sent = 0
			while (sent < payload.size) {
				// Checks for cancellation on every pass, so a cancelled caller stops even while
				// writes keep returning 0.
				coroutineContext.ensureActive()
				val size = payload.size - sent
				val wrote = write(payload, sent, size)
				// A result of -1 means the stream is closed; a result of 0 yields to other
				// coroutines and then retries from the same offset.
				if (wrote == -1) throw StreamSocketException("Socket already closed.", 5, false)
				if (wrote == 0) {
					yield()
					continue
				}

				sent += wrote
				logger(wrote)
			}
		}

		private fun checkPayloadSize(size: Int) {
			// Sizes 0 through 1023999 pass; 1024000 or any negative size throws.
			if (size < 0 || size >= MAX_PAYLOAD_SIZE) {
				throw IllegalPacketException("Illegal packet payload size: $size")
			}
		}
	}
}
