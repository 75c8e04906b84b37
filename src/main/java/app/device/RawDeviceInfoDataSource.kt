/*
 * Serves RawDeviceInfo per serial number from a cache, refilling the whole cache from the device
 * list service when the requested entry is missing or expired. Writes are routed to
 * unsupportedOperation.
 */
package app.device

import app.device7.BaseDataSource
import app.device7.BlockKind
import app.device7.CacheEntry
import app.device7.CacheStore
import app.device7.DeviceModel2
import app.device7.SnapshotCache
import devices2.RawDeviceInfo
import app.network.ErrorCode
import app.value.convert.JsonDefaults
import kotlinx.serialization.encodeToString
import logging.Logger
import sdk.SdkCore
import time.Clock

class RawDeviceInfoDataSource(
    ownerId: Long?,
    cache: CacheStore = SnapshotCache(ownerId),
) : BaseDataSource<RawDeviceInfo>(
    ownerId,
    tag = "RawDeviceInfoDataSource",
    cache = cache,
    fetchMode = BlockKind.BlockSource
) {
    fun isSameDevice(
        src: RawDeviceInfo, dst: RawDeviceInfo,
    ): Boolean =
        false

    override fun isDataChanged(src: RawDeviceInfo, dst: RawDeviceInfo): Boolean =
        isSameDevice(src, dst)

    override suspend fun submitToDevice(device: DeviceModel2, data: RawDeviceInfo) {
        write(device, data)
    }

    // Raw device info is read-only; writing is not supported.
    suspend fun write(
        device: DeviceModel2, data: RawDeviceInfo,
    ): Unit =
        unsupportedOperation(device, data)

    override suspend fun fetchFromSource(device: DeviceModel2): RawDeviceInfo {
        val sn = device.serialNumber

        // A cached value is returned only while the cache does not report its entry as expired.
        val cacheEntry = cache.get(sn)
        val cachedValue = cacheEntry?.value as RawDeviceInfo?
        cachedValue?.also {
            if (!cache.isExpired(cacheEntry)) {
                return it
            }
        }
        val list = SdkCore
            .serviceHub
            .deviceHttpService
            .listDevices()
            .devices

        // A single timestamp is taken before storing, so every entry from this fetch carries the
        // same fetch time.
        val now = Clock.now()
        Logger.debug("NVDevList.fetch: ${JsonDefaults.lenientJson.encodeToString(list)}")

        // Replace the whole cache with the freshly fetched device list.
        cache.clear()
        // Clearing first drops devices absent from the new list; entries are keyed by each
        // record's own serial number.
        for (info: RawDeviceInfo in list) {
            val entry = CacheEntry(info, now)
            cache.put(info.serialNumber, entry)
        }

        (cache.get(sn)?.value as RawDeviceInfo?)?.also { return it }
        // Reached when the requested device is not in the fresh list, even though the cache has
        // been refilled with the other devices.
        throw ErrorCode.DeviceNotExists.generateException("Device $sn not found!")
    }
}
