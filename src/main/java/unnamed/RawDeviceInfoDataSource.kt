package unnamed

import kotlinx.serialization.builtins.ListSerializer

/**
 * Device list source with a 30 minute cache.
 *
 * fetch:
 *  1) On a cache hit whose entry has not expired, the cached value is returned.
 *  2) Otherwise the whole device list is loaded and the cache is rebuilt, keyed by device id.
 *  3) The requested device is looked up again; if it is missing, DeviceNotExists is thrown.
 */
class RawDeviceInfoDataSource private constructor(val cache2: AudioCodec) :
    CachedDataSource<DeviceInfo, RawDeviceInfo>(
        "RawDeviceInfoDataSource",
        cache2,
        SourceType.BlockSource,
    ) {
    /**
     * 1800000 ms is the 30 minute cache lifetime.
     */
    constructor() : this(AudioCodec(1800000L))

    /**
     * Always false, so a new value is never reported as a change.
     */
    override fun isChanged(newValue: RawDeviceInfo?, oldValue: RawDeviceInfo?): Boolean = false

    override suspend fun fetchFromSource(gu: DeviceInfo): RawDeviceInfo {
        val devId = gu.serialNumber
        val entry = cache2.findEntry(devId)
        val cached = entry?.value
        if (cached != null && !cache2.isExpired(entry)) return cached

        val response = SdkApi.shared.nvApi.getDeviceList()
        val items = response.items
        val now = timeNow(true)

        AppLog.print(
            AppLog.shared,
            "NVDevList.fetch: ".plus(
                NvVendorInstance.format.encodeToString(
                    ListSerializer(RawDeviceInfo.serializer()),
                    items,
                ),
            ),
            null,
            6,
        )

        // The list is rebuilt from scratch so devices no longer returned drop out. All entries
        // share one timestamp and expire together. With duplicate ids, the last entry wins.
        cache2.entries.clear()
        for (item in items) {
            cache2.entries[item.deviceId] = CacheEntry(item, now)
        }

        // Entries are keyed by deviceId but looked up by serialNumber, so a device is found only
        // when the two match.
        return cache2.findEntry(devId)?.value
            ?: throw SdkErrorCode.DeviceNotExists.generateException("Device $devId not found!")
    }

    /**
     * Writes are not supported.
     */
    override fun writeToSource(gu: DeviceInfo, value: RawDeviceInfo, update: SourceUpdate): Any? =
        DataSourceErrors.unsupportedWrite(this, gu, value)
}
