/*
 * Keeps a lock-guarded cache of LAN devices keyed by serial number. startDiscovery may clear it,
 * then subscribes to broadcasts for any serial. Each device found goes first to the listener, then
 * into the cache, where it replaces any entry with the same serial.
 */
package lan.discover

import broadcast.BroadcastDiscovery
import logging.Logger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object LanDeviceDiscovery {
    private val lock = ReentrantLock()

    /**
     * Copies the values while holding the lock, so the returned list is a snapshot.
     */
    fun getDevices(): List<LanDeviceInfo> {
        lock.withLock {
            return LanDeviceCache.devices.values.toList()
        }
    }

    fun findBySerialNumber(serialNumber: String): LanDeviceInfo? {
        lock.withLock {
            return LanDeviceCache.devices[serialNumber]
        }
    }

    fun startDiscovery(
        clearCache: Boolean = false,
        timeout: Long = 5000L,
        listener: ((LanDeviceInfo) -> Unit)? = null
    ) {
        if (clearCache) {
            lock.withLock {
                LanDeviceCache.devices.clear()
            }
        }
        BroadcastDiscovery.subscribe(
            serialNumber = null,
            timeout = timeout,
            onDevice = { device, ip -> onDeviceFound(listener, device, ip) }
        )
    }

    private fun onDeviceFound(listener: ((LanDeviceInfo) -> Unit)?, lanDevice: LanDeviceInfo, ip: String) {
        Logger.debug("Found Lan Device ${lanDevice.serialNumber}", tag = LanDeviceDiscovery::class.simpleName)
        // This runs before caching and outside the lock, so the listener cannot yet look up this
        // device.
        listener?.invoke(lanDevice)
        lock.withLock {
            LanDeviceCache.devices[lanDevice.serialNumber] = lanDevice
        }
    }
}
