/*
 * Runs a time-limited LAN discovery service. Subscribers register a callback and an optional
 * serial-number filter, and the first subscription launches a background loop on a two-thread
 * dispatcher. Each pass of the loop broadcasts the local device record as a CMD packet, then
 * listens for about three seconds. It parses CMD replies into device entries and hands them to
 * each live subscription that matches. The shared stop time in LanDiscoveryState is guarded by
 * lock: subscribe only extends it, and the loop rereads it on every pass. Socket failures go
 * through handleError, which rebinds for listed error kinds and rethrows the rest, ending the run.
 */
package broadcast

import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.builtins.ListSerializer
import app.network.datagram.Datagram
import lan.discover.LanDeviceInfo
import net.quavotia.HostPort
import packet.Header
import packet.Packet
import packet.PacketType
import time.Clock

internal object BroadcastDiscovery {
    /**
     * The two threads run both the discovery coroutine and socket creation in ensureSocket and
     * rebind.
     */
    private val scope = newFixedThreadPoolContext(2, "netvue.lan.discovery")
    private val lock = ReentrantLock()  // 用于安全访问 deadline
    /**
     * ensureSocket creates this lazily, rebind replaces it, and the end of a run clears it;
     * receiveLoop reads it without taking the lock.
     */
    private var socket: SuspendingWorker? = null
    /**
     * This holds the last Clock time a body was logged for each serial number. It only throttles
     * logging and is never cleared.
     */
    private val lastSeen = mutableMapOf<String, Long>()
    /**
     * This keeps the latest entry per serial number; it is filled while receiving and cleared when
     * a run ends.
     */
    private val devices = mutableMapOf<String, LanDeviceInfo>()
    
    /**
     * Registers a subscription and returns its id, starting a run unless a job is still active.
     * timeout is added directly to Clock.now(false).
     */
    fun subscribe(serialNumber: String?, timeout: Long, onDevice: (LanDeviceInfo, String) -> Unit,): String {
        val deadline = Clock.now(false) + timeout
        lock.withLock {
            // Subscriptions can only push the shared stop time later, never earlier, and keep a 3
            // s margin. For example, at now = 10_000 with timeout 5_000, the subscriber's own
            // deadline is 15_000 and the service runs until at least 18_000.
            LanDiscoveryState.deadline = maxOf(LanDiscoveryState.deadline, deadline + 3_000)
        }
        val subId = UUID.randomUUID().toString()
        // The listener is added before the job check, so a loop that is already running delivers
        // to it from the next received device.
        LanDiscoveryState.listeners.add(
            Subscription(
                id = subId,
                serialNumber = serialNumber,
                deadline = deadline,
                onDevice = onDevice
            )
        )
        // The check and the launch share one lock hold, so concurrent subscribers cannot start two
        // runs; the finally block of runDiscovery sets job under the same lock.
        lock.withLock {
            val job = LanDiscoveryState.job
            if (job != null && !job.isCompleted) {
                Log.i("The Service has already been started.")
                return subId
            }
            LanDiscoveryState.job = GlobalScope.launch(scope) {
                runDiscovery()
            }
        }
        val stopAt = lock.withLock { LanDiscoveryState.deadline }
        Log.i("The service has started and will automatically stop at $stopAt")
        return subId
    }

    /** Ends the subscription [subId] (the id subscribe returned); the run itself stops at its deadline. */
    fun cancel(subId: String) {
        LanDiscoveryState.listeners.removeAll { it.id == subId }
    }
    
    private suspend fun runDiscovery() {
        try {
            Log.i("LanDevDiscoveryService start:", BroadcastDiscovery::class.simpleName)
            var errorCnt = 0
            // The deadline is reread under the lock on each pass, so a subscribe during the run
            // keeps the loop going.
            while (Clock.now(false) < lock.withLock { LanDiscoveryState.deadline }) {
                try {
                    val current = ensureSocket()
                    // A null socket skips the broadcast, but the pass still listens.
                    if (current != null) {
                        broadcastOnce(current)  // 广播
                    }
                } catch (err: FailureException) {
                    // Back-off is 1, 2 and 3 s for the first failures. The fourth failure logs a
                    // warning and resets the count to 1, so the delay cycles instead of growing.
                    errorCnt++
                    if(errorCnt > 3) {
                        Log.w("LanDevDiscoveryService failed to send package after 10s.", BroadcastDiscovery::class.simpleName)
                        errorCnt = 1
                    }
                    delay(errorCnt * 1000L)
                    handleError(err)
                    continue
                }
                // Each successful broadcast is followed by at least 3_000 of listening before the
                // next one.
                errorCnt = 0
                receiveLoop(3_000)
            }
            Log.i("LanDevDiscoveryService reaches max runtime.", BroadcastDiscovery::class.simpleName)
        } catch (e: CancellationException) {
            Log.i("LanDevDiscoveryService is canceled.")
        } catch (e: FailureException) {
            Log.e("LanDevDiscoveryService interrupted: sktError=${e.kind}, ${e.stackTraceToString()}")
        } catch (e: Throwable) {
            Log.e("LanDeviceDiscoveryService interrupted for unknown exception: ${e.stackTraceToString()}")
        } finally {
            // This cleanup runs on every exit path, including cancellation and rethrown errors.
            devices.clear()
            try {
                if (socket?.isClosed() != true) {
                    socket?.close()
                }
            } catch (e: Throwable) {
                Log.e("UDPSocket close err: ${e.stackTraceToString()}")
            } finally {
                socket = null
            }
            logInfo(BroadcastDiscovery::class.java, Log, "LanDevDiscoveryService End.")
            lock.withLock {
                // A subscription that extended the deadline after the loop's last check starts a new run.
                LanDiscoveryState.job =
                    if (Clock.now(false) < LanDiscoveryState.deadline) GlobalScope.launch(scope) { runDiscovery() } else null
            }
        }
    }
    
    private suspend fun ensureSocket(): SuspendingWorker? {
        // If createSlot returns null, the caller skips sending for this pass.
        if (socket == null || socket?.isClosed() == true) {
            socket = withContext(scope) { createSlot() }
        }
        return socket
    }
    
    private suspend fun broadcastOnce(target: SuspendingWorker) {
        // The broadcast carries a one-element JSON list of the local record, the same list format
        // receiveLoop decodes.
        val devRec: List<DeviceRecord> = listOf(DeviceMapper.localRecord())
        val packet = Packet(
            type = PacketType.CMD.value,
            data = Format.json.encodeToString(
                ListSerializer(DeviceRecord.serializer()),
                devRec,
            ).encodeToByteArray(),
        ).toBytes()
        // The address is a setting, so a run on one machine can keep its search on loopback.
        val payload = Datagram(packet, HostPort(System.getProperty("lan.broadcast.host", "255.255.255.255"), 36868))
        SuspendingWorker.send(target, payload)
    }
    
    private suspend fun receiveLoop(maxRuntimeMs: Long) {
        val startMs = Clock.now(false)
        // Read failures add 2, so the waits run 2, 1, 3, 1, 3 s and so on (4 and 5 reset to 1). A
        // continue jumps to the while condition, so these waits still count against maxRuntimeMs.
        var errorCnt = 0
        do {
            val packet = try {
                // Each read waits at most 100 ms; on a timeout the loop pauses 20 ms and retries.
                withTimeout(100L) { readData(socket) }
            } catch (err: FailureException) {
                errorCnt += 2
                if (errorCnt > 3) {
                    errorCnt = 1
                }
                delay(errorCnt * 1000L)
                handleError(err)
                continue
            } catch (e: TimeoutCancellationException) {
                delay(20)
                continue
            }
            if (packet == null) {
                logInfo(BroadcastDiscovery::class.java, Log, "No UDP packet received!")
                delay(20)
                continue
            }
            // Parse failures thrown as IllegalStateException or IllegalArgumentException skip only
            // this packet. Any other exception leaves receiveLoop and ends the run through the
            // outer catch in runDiscovery.
            try {
                val data = packet.packet
                val header = Header.parse(data)
                val payloadSize = header.payloadSize
                // The 16-byte header must be followed by exactly the announced payload.
                if (payloadSize < 0 || payloadSize != data.size - 16) {
                    throw IllegalStateException("Illegal packet data, payload size: $payloadSize.")
                }
                val body = data.copyOfRange(16, data.size)
                Log.d("Receive UDP packet header: $header", BroadcastDiscovery::class.simpleName)
                if (header.pktType == PacketType.CMD.value) {
                    val msgString = body.decodeToString()
                    val recList = Format.json.decodeFromString(
                        ListSerializer(DeviceRecord.serializer()),
                        msgString
                    )
                    // DeviceMapper.toEntry returns null for records it cannot map, and those
                    // records are dropped.
                    val deviceList = recList.mapNotNull(DeviceMapper::toEntry)
                    deviceList.forEach { dev ->
                        devices[dev.serialNumber] = dev
                        val devId = dev.serialNumber
                        val now = Clock.now(false)
                        // Log the body at most once every 5 seconds per device.
                        if (now - (lastSeen[devId] ?: 0L) > 5000L) {
                            Log.i(
                                "Receive UDP packet body: " + Format.json.encodeToString(LanDeviceInfo.serializer(), dev),
                                BroadcastDiscovery::class.simpleName
                            )
                            lastSeen[devId] = now
                        }
                        // The loop walks a copy so expired subscriptions can be removed mid-loop.
                        // An expired subscription is only dropped when a later device arrives, not
                        // at its deadline.
                        for (sub in LanDiscoveryState.listeners.toList()) {
                            if (Clock.now(false) <= sub.deadline) {
                                val filter = sub.serialNumber
                                // A null filter accepts every device; otherwise only an exact
                                // serial-number match is delivered.
                                if (filter != null && dev.serialNumber != filter) {
                                    continue
                                }
                                sub.onDevice(dev, sub.id)
                                continue
                            }
                            LanDiscoveryState.listeners.remove(sub)
                        }
                    }
                }
            } catch (e: IllegalStateException) {
                logWarn(BroadcastDiscovery::class.java, "Read invalid pkt.")
            } catch (e: IllegalArgumentException) {
                logWarn(BroadcastDiscovery::class.java, "Read invalid pkt.")
            }
            // The count resets only after a packet was read, so read failures separated only by
            // timeouts keep accumulating.
            errorCnt = 0
            delay(20)
        } while (Clock.now(false) - startMs <= maxRuntimeMs)
    }
    
    /**
     * Closes the current socket, logging instead of throwing if close fails, then installs a fresh
     * one even when closing failed.
     */
    private suspend fun rebind() {
        try {
            if (socket?.isClosed() != true) {
                socket?.close()
            }
        } catch (e: Throwable) {
            Log.e("UDPSocket close err: ${e.stackTraceToString()}")
        }
        socket = withContext(scope) { createSlot() }
        Log.i("UDP socket is rebound.")
    }

    /**
     * ErrorKind.NO returns without rebinding. Any kind not listed, including null, rethrows e;
     * since both callers invoke this outside their inner try, the rethrow ends the run.
     */
    private suspend fun handleError(e: FailureException) {
        val (cause: ErrorKind?, msg: String?, stack: String) = Triple(e.kind, e.message, e.stackTraceToString())
        val errMsg = "error:$cause, msg: $msg, stack:$stack"
        Log.e(errMsg)
        when (cause) {
            ErrorKind.ALREADY_BINDED -> rebind()
            ErrorKind.SOCKET_NULL_OR_CLOSED -> rebind()
            ErrorKind.BIND_ERROR -> rebind()
            ErrorKind.SEND_ERROR -> rebind()
            ErrorKind.RECV_FAIL -> rebind()
            ErrorKind.ENCODE_ERR -> rebind()
            ErrorKind.NO -> return
            else -> throw e
        }
    }
}
