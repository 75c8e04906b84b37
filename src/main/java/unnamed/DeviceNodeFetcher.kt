/*
 * Fetches one device node by waking the device and then selecting it over the device's channel,
 * logging the start and routing any FetchException to the logger. As a local-only cached source,
 * its values never count as changed.
 */
package unnamed

class DeviceNodeFetcher(
    id: Long?,
    name: String
) : CachedDataSource<NodeResponse>(id, name) {
    override fun isLocalOnly() = true

    override suspend fun fetchFromSource(info: DeviceInfo): NodeResponse {
        val key = info.key
        val deviceId = OtaLogger.parseDeviceId(key)
        OtaLogger.logStart(key)
        return try {
            val requests = OtaService.requests
            val channel = info.channel
            // The wakeup comes before the select, so the select is issued only after a wakeup
            // request has gone out on the same channel.
            requests.wakeupDevice(deviceId, channel)
            val response = requests.selectSingleDevice(deviceId, channel)
                    ?: throw FetchException(-2025, "No A4xRawDeviceNode response for $key!", null)
            response
        } catch (e: FetchException) {
            // logError always throws
            OtaLogger.logError(key, e)
        }
    }

    override fun isChanged(
        previous: NodeResponse,
        current: NodeResponse
    ): Boolean = false

    /**
     * The value is cast to NodeResponse, so any other type passed in throws ClassCastException
     * before handle runs.
     */
    override fun writeData(info: DeviceInfo, value: Any?, callback: Callback2<CacheEntry?>) = handle(info, value as NodeResponse)
}
