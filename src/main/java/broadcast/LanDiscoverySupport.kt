package broadcast

import app.network.datagram.Datagram
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import lan.discover.LanDeviceInfo
import logging.Logger
import net.quavotia.HostPort
import time.Clock
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.util.concurrent.CopyOnWriteArrayList

/** What the discovery run shares with its subscribers: who listens, when it stops, the running job. */
internal object LanDiscoveryState {
    var deadline: Long = 0L
    val listeners: MutableList<Subscription> = CopyOnWriteArrayList()
    var job: Job? = null
}

/** One subscriber: [serialNumber] is the serial number it waits for (null for all), [deadline] its own deadline. */
internal class Subscription(
    val id: String,
    val serialNumber: String?,
    val deadline: Long,
    val onDevice: (LanDeviceInfo, String) -> Unit,
)

internal enum class ErrorKind { ALREADY_BINDED, SOCKET_NULL_OR_CLOSED, BIND_ERROR, SEND_ERROR, RECV_FAIL, ENCODE_ERR, NO }

internal class FailureException(val kind: ErrorKind, cause: Throwable? = null) : Exception(kind.name, cause)

internal object Format {
    val json = Json { ignoreUnknownKeys = true }
}

internal object Log {
    fun d(message: String, tag: String? = null) = Logger.debug(message, tag = tag)
    fun i(message: String, tag: String? = null) = Logger.info(message, tag = tag)
    fun w(message: String, tag: String? = null) = Logger.warning(message, tag = tag)
    fun e(message: String, tag: String? = null) = Logger.error(message, tag = tag)
}

internal fun logInfo(source: Class<*>, log: Log, message: String) = log.i(message, source.simpleName)

internal fun logWarn(source: Class<*>, message: String) = Log.w(message, source.simpleName)

/** The UDP socket of a discovery run; blocking calls run on the IO dispatcher. */
internal class SuspendingWorker(private val socket: DatagramSocket) {
    fun isClosed(): Boolean = socket.isClosed

    fun close() = socket.close()

    /** Waits up to 100 ms for one datagram; null when none came. */
    suspend fun receive(): Datagram? = withContext(Dispatchers.IO) {
        if (socket.isClosed) throw FailureException(ErrorKind.SOCKET_NULL_OR_CLOSED)
        val buffer = DatagramPacket(ByteArray(64 * 1024), 64 * 1024)
        try {
            socket.receive(buffer)
        } catch (e: SocketTimeoutException) {
            return@withContext null
        } catch (e: IOException) {
            throw FailureException(ErrorKind.RECV_FAIL, e)
        }
        Datagram(buffer.data.copyOf(buffer.length), HostPort(buffer.address.hostAddress ?: "", buffer.port))
    }

    companion object {
        suspend fun send(target: SuspendingWorker, payload: Datagram) = withContext(Dispatchers.IO) {
            if (target.socket.isClosed) throw FailureException(ErrorKind.SOCKET_NULL_OR_CLOSED)
            val address = payload.address as HostPort
            try {
                target.socket.send(DatagramPacket(payload.packet, payload.packet.size, InetSocketAddress(address.hostname, address.port)))
            } catch (e: IOException) {
                throw FailureException(ErrorKind.SEND_ERROR, e)
            }
        }
    }
}

/** Opens a broadcast-enabled UDP socket on any free port. */
internal fun createSlot(): SuspendingWorker = try {
    SuspendingWorker(DatagramSocket(null).apply {
        try {
            reuseAddress = true
            broadcast = true
            soTimeout = 100
            bind(InetSocketAddress(0))
        } catch (e: IOException) {
            close()
            throw e
        }
    })
} catch (e: IOException) {
    throw FailureException(ErrorKind.BIND_ERROR, e)
}

internal suspend fun readData(socket: SuspendingWorker?): Datagram? =
    (socket ?: throw FailureException(ErrorKind.SOCKET_NULL_OR_CLOSED)).receive()

/** One device as announced in a discovery answer; the fields are those of [LanDeviceInfo]. */
@Serializable
internal class DeviceRecord(
    val serialNumber: String? = null,
    val firmwareVer: String? = null,
    val lanIP: String? = null,
    val lanPort: Int? = null,
    val secKey: String? = null,
    val hasSDCard: Boolean? = null,
    val ssid: String? = null,
    val commonAbility1: Long? = null,
    val commonAbility2: Long? = null,
    val viAbility: Long? = null,
    val clientVersion: Int? = null,
    val offlineSecToken: String? = null,
)

internal object DeviceMapper {
    // Chosen: the query the app broadcasts is one record with no fields (nothing names its content).
    fun localRecord(): DeviceRecord = DeviceRecord()

    /** An answer missing any field that [LanDeviceInfo] requires is dropped. */
    fun toEntry(record: DeviceRecord): LanDeviceInfo? = with(record) {
        LanDeviceInfo(
            serialNumber = serialNumber ?: return null,
            firmwareVer = firmwareVer ?: return null,
            lanIP = lanIP ?: return null,
            lanPort = lanPort ?: return null,
            secKey = secKey ?: return null,
            hasSDCard = hasSDCard ?: return null,
            ssid = ssid,
            commonAbility1 = commonAbility1 ?: return null,
            commonAbility2 = commonAbility2 ?: return null,
            viAbility = viAbility ?: return null,
            clientVersion = clientVersion ?: return null,
            offlineSecToken = offlineSecToken,
            activeAtTimeMillis = Clock.now(false),
        )
    }
}
