package app.device7

import devices2.RawDeviceInfo

/**
 * The device list store: the cached list, lookups in it and the listeners told of new lists.
 */
interface DeviceRepository {
    suspend fun bindDevice(sn: String, refresh: Boolean, src: String?): RawDeviceInfo?

    fun getDeviceInfo(serialNumber: String): RawDeviceInfo?

    suspend fun getDeviceList(refresh: Boolean = false, notify: Boolean = false, src: String?): Snapshot

    suspend fun refreshDeviceList()

    fun registerCallback(listener: DeviceCallback): Boolean

    fun unregisterCallback(listener: DeviceCallback): Boolean

    suspend fun setDeviceConfig(snapshot: Snapshot)
}
