/*
 * Caches the device list from the SDK HTTP service under the single key "dev-list" and returns it
 * as snapshots tagged as network or memory results. getDeviceList is the only path that fetches.
 * bindDevice reuses it, while getDeviceInfo only peeks at what is already cached. Callbacks sit in
 * a lock-guarded set and are called only when a network result makes AwsIotManager.syncDevices
 * return true and notify is set.
 */
package app.device.props

import app.device7.CacheLocation
import app.device7.DeviceCallback
import app.device7.Snapshot
import app.iot.aws.AwsIotManager
import cache.CacheType
import cache.RealCache
import devices2.RawDeviceInfo
import app.coroutines.AppDispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import sdk.SdkCore
import java.util.LinkedHashSet
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class DefaultDeviceRepository(
    private val ttlMillis: Long = 5000,
    private val staleMillis: Long = 3000
) : app.device7.DeviceRepository {
    /**
     * ttlMillis feeds expireAfterMillis and staleMillis feeds forceRefreshIntervalMillis, with
     * defaults of 5000 and 3000 ms.
     */
    private val cache = RealCache(
        expireAfterMillis = ttlMillis,
        forceRefreshIntervalMillis = staleMillis,
        debugLogging = false
    )

    // State
    var fetchCount = 0
        /**
         * Incremented only inside the fetch lambda, so cache hits never change it.
         */
        private set
    private val listeners = LinkedHashSet<DeviceCallback>()
    private val lock = ReentrantLock()

    // Logic: 获取设备列表 (集成缓存、通知、预处理)
    override suspend fun getDeviceList(
        refresh: Boolean, notify: Boolean, src: String?
    ): Snapshot {
        Logger.debug("src:$src, refresh:$refresh, notify:$notify")
        val sourced = cache.getOrFetch(
            cacheKey = "dev-list",
            force = refresh,
            fetch = {
                DeviceList(withContext(AppDispatchers.dispatcher()) {
                    val devices = SdkCore.serviceHub.deviceHttpService.listDevices().devices
                    // Counted only after listDevices returns, so a call that throws does not
                    // count.
                    fetchCount++
                    devices
                })
            },
            transform = { it as DeviceList }
        )
        // Any source other than NETWORK becomes MEMORY_CACHE, which later turns off syncing and
        // notifications.
        val location = when (sourced.source) {
            CacheType.NETWORK -> CacheLocation.NETWORK
            else -> CacheLocation.MEMORY_CACHE
        }
        val result = Snapshot(location, sourced.value!!.data, sourced.timestamp)
        if (prepareDevices(result) && notify) {
            // Listeners are copied under the lock and called outside it, so a callback can
            // register or unregister without modifying the set while it is being iterated.
            lock.withLock { listeners.toList() }.forEach { it.execute(result) }
        }
        return result
    }

    // Logic: 设置配置 (手动更新缓存)
    override suspend fun setDeviceConfig(snapshot: Snapshot) {
        // Writes under the same key that getDeviceList and getDeviceInfo read, so later reads see
        // this snapshot's data.
        cache.updateEntry(DeviceList(snapshot.data), "dev-list", true)
    }

    // Logic: 绑定设备 (获取列表并查找)
    override suspend fun bindDevice(sn: String, refresh: Boolean, src: String?): RawDeviceInfo? {
        // Always passes notify as true, so a fresh network list reaches the listeners.
        val snapshot = getDeviceList(refresh, true, src)
        // Matches either serialNumber or addxSn and returns the first hit, or null.
        return snapshot.data.find { sn == it.serialNumber || sn == it.addxSn }
    }

    // Logic: 清除缓存
    override suspend fun refreshDeviceList() {
        cache.clearAll()
    }

    // Logic: 注册监听
    override fun registerCallback(listener: DeviceCallback): Boolean {
        return lock.withLock { listeners.add(listener) }
    }

    override fun unregisterCallback(listener: DeviceCallback): Boolean {
        return lock.withLock { listeners.remove(listener) }
    }

    // Logic: 同步查询 (仅查内存)
    override fun getDeviceInfo(serialNumber: String): RawDeviceInfo? {
        // Returns null without fetching when nothing is cached, so this call never does network
        // work.
        val list = cache.peekValue("dev-list") as DeviceList? ?: return null
        return list.data.find { serialNumber == it.serialNumber || serialNumber == it.addxSn }
    }

    // Logic: 预处理与副作用
    private suspend fun prepareDevices(snapshot: Snapshot): Boolean {
        Logger.info("Prepare for devices: ts:${snapshot.timestamp}, src:${snapshot.source}.")
        // Cached snapshots skip the AWS sync and return false, so listeners hear only about
        // network results.
        if (snapshot.source == CacheLocation.MEMORY_CACHE) return false

        return AwsIotManager.syncDevices(snapshot.data)
    }
}
