/*
 * Keeps an in-memory map of device models, keyed by serial number, in step with device-list
 * snapshots from a shared store, and tells registered listeners what changed. Snapshots come from
 * loadInitializeData or from the store callback registered in init, and both pass through
 * reconcileDevices. That method creates new and region-changed devices, updates devices present on
 * both sides, and removes devices that are no longer listed. A mutex guards map writes and the two
 * sync flags, but listener callbacks run outside it. Notifications are held back until a network
 * snapshot has been reconciled, and that first network list then notifies every device in the map.
 */
package app.device2

import app.device.props.DefaultDeviceRepository
import app.device7.CacheLocation
import app.device7.DeviceCallback
import app.device7.DeviceModel2
import app.device7.Snapshot
import devicemanager.DeviceManagerListener
import devices2.DeviceNotFoundException
import devices2.GetDeviceBasicInfoResponse
import devices2.RawDeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.Logger
import sdk.SdkCore

/**
 * 기기 목록과 기기별 세션을 관리합니다.
 */
object DeviceManager {
    /**
     * Guards writes to devices and to the two sync flags. reconcileDevices takes it in several
     * short, separate blocks rather than once for the whole rebuild.
     */
    private val mutex = Mutex()
    private val listeners = mutableSetOf<DeviceManagerListener>()
    private val store = app.device.props.RawDataType.cache // the one device-list store RawDataType reads too

    // 기기 ID별 기기 정보 - 갱신 시 Mutex 확보 하에 접근
    internal val devices = mutableMapOf<String, DeviceModel2>()
    /**
     * Entries are removed and their jobs cancelled by release and closeSession.
     */
    private val sessionsByDevice = mutableMapOf<String, DeviceSession>()

    /**
     * Stored by loadInitializeData. reconcileDevices passes every snapshot it judges changed to
     * this provider before touching the map, and skips the call while it is null.
     */
    private var deviceListProvider: (suspend (DeviceManagerInitializeData) -> Unit)? = null

    /**
     * This flag becomes true once a NETWORK snapshot is reconciled. pendingNetworkSync records
     * that devices were added before that point, and prepareForNetwork clears both flags.
     */
    private var networkSynced = false
    private var pendingNetworkSync = false

    /**
     * The callback is registered the first time the object is accessed, so later store refreshes
     * feed reconcileDevices without further setup.
     */
    init {
        // Every list the store fetches from the network is reconciled into the device map.
        store.registerCallback(object : DeviceCallback {
            override suspend fun execute(snapshot: Snapshot) = reconcileDevices(snapshot, "DeviceListener")
        })
    }

    fun addListener(listener: DeviceManagerListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: DeviceManagerListener) {
        listeners.remove(listener)
    }

    /**
     * The device event is always posted. Listeners hear DeviceHasBeenUpdated only when notify is
     * true, and reconcileDevices passes false because it emits its own events.
     */
    fun reportDeviceUpdate(device: DeviceModel2, node: Any, timestamp: Long, notify: Boolean, reason: String) {
        app.device.props.DeviceManager.postDeviceEvent(device, node, timestamp, reason)
        if (notify) {
            emitEvent(DeviceManagerEventType.DeviceHasBeenUpdated, device.serialNumber)
        }
    }

    /**
     * Resetting both flags makes the following snapshots wait again for a network list. The
     * refreshed list then reaches the map through the store callback, not through this method's
     * result.
     */
    internal suspend fun prepareForNetwork() {
        mutex.withLock {
            networkSynced = false
            pendingNetworkSync = false
        }
        withContext(Dispatchers.Default) { store.refreshDeviceList() }
    }

    /**
     * Any Exception is logged and Unit is returned, so a failed refresh never propagates. On
     * success the result is the device list from loadDeviceList.
     */
    suspend fun refreshDeviceList(reason: String): Any {
        return try {
            Logger.info("Refresh device list for $reason.")
            loadDeviceList(true, reason)
        } catch (e: Exception) {
            Logger.warning("Failed to refresh device list for $reason.", e)
            Unit
        }
    }

    @Throws(DeviceNotFoundException::class)
    suspend fun unbindDevice(deviceId: String) {
        // The capture session is released and the model's session and cached values are dropped
        // before the server call. A device missing from memory throws with the "[memory]" tag.
        CaptureSessionUtils.release(deviceId)
        val device = mutex.withLock { devices[deviceId] } ?: throw DeviceNotFoundException(deviceId, "[memory]")
        device.release()

        Logger.info(
            "$deviceId(id:${device.type}): platform:${device.cloudPlatform}, owned:${device.flagged}, region:${device.region}",
            tag = "DeviceManager"
        )

        withContext(Dispatchers.Default) {
            // The delete uses the ids from the store's node rather than the model. If the store no
            // longer lists the device, the exception carries "[dev-list]" and the map entry is not
            // removed.
            val node = store.getDeviceInfo(deviceId) ?: throw DeviceNotFoundException(deviceId, "[dev-list]")
            SdkCore.serviceHub.deviceHttpService.deleteDevice(node.deviceId, node.ownerId, null)
        }

        // The entry is removed before DeviceHasBeenUnbound is emitted, so listeners no longer find
        // the device. The refresh that follows reconciles with the server list.
        mutex.withLock { devices.remove(deviceId) }
        Logger.debug("Device $deviceId unbound.")
        emitEvent(DeviceManagerEventType.DeviceHasBeenUnbound, deviceId)
        refreshDeviceList("unbindDevice:$deviceId")
    }

    internal suspend fun findDevice(
        deviceId: String,
        forceRefresh: Boolean = false,
        controlSessionId: String? = null
    ): DeviceModel2? {
        // The map key is tried first, then any device whose modelId equals the id. Without
        // forceRefresh a miss returns null and nothing is loaded.
        val local = devices[deviceId] ?: devices.values.firstOrNull { it.modelId == deviceId }
        if (local != null || !forceRefresh) return local

        Logger.debug("Device $deviceId is not in memory, reload the list.")
        // After a forced reload the id may match either a serial number or a model id. If it is
        // still absent, DeviceNotFound is emitted with the control session id.
        return loadDeviceList(true, "$controlSessionId:$deviceId")
            .firstOrNull { it.serialNumber == deviceId || it.modelId == deviceId }
            ?: run {
                emitEvent(DeviceManagerEventType.DeviceNotFound, deviceId, controlSessionId)
                null
            }
    }

    /** The device in memory by serial number, or DeviceNotFoundException. */
    internal suspend fun requireDevice(serialNumber: String): DeviceModel2 =
        findDevice(serialNumber) ?: throw DeviceNotFoundException(serialNumber, "[memory]")

    suspend fun getDeviceList(forceSync: Boolean, reason: String): List<DeviceModel2> = loadDeviceList(forceSync, reason)

    suspend fun fetchDeviceInfo(serialNumber: String): GetDeviceBasicInfoResponse =
        SdkCore.serviceHub.deviceHttpService.getDeviceBasicInfo(serialNumber)

    /**
     * The store's return value is discarded, and the result is the map after the store callback
     * has reconciled any new list. The values are copied under the mutex, so later rebuilds do not
     * alter the returned list.
     */
    private suspend fun loadDeviceList(forceSync: Boolean, reason: String): List<DeviceModel2> {
        // A network list reaches the map through the store's listener before this returns.
        return withContext(Dispatchers.Default) {
            store.getDeviceList(forceSync, true, reason)
            mutex.withLock { devices.values.toList() }
        }
    }

    internal suspend fun loadInitializeData(
        data: DeviceManagerInitializeData,
        updateProvider: suspend (DeviceManagerInitializeData) -> Unit
    ): Int {
        // The provider is saved before the null check, so store callbacks use it even when this
        // load fails. The method returns 0 only for a missing list or timestamp, and returns 1
        // even when a step below has failed.
        deviceListProvider = updateProvider
        val nativeList = data.nativeDeviceList
        val nativeTs = data.nativeDeviceListCreatedAt
        if (nativeList == null || nativeTs == null) {
            Logger.error("Failed to load initialize data, nativeDeviceList or nativeDeviceListCreatedAt is null.")
            return 0
        }

        try {
            // 1. 로컬 메모리(devices 맵) 동기화
            reconcileDevices(Snapshot(CacheLocation.MEMORY_CACHE, nativeList, nativeTs), "loadInitializeData")
        } catch (e: Exception) {
            Logger.error("rebuildDeviceMap failed: ", e)
        }

        try {
            // 2. 캐시에 기기 목록 저장
            val list = data.nativeDeviceList!!
            data.nativeDeviceListCreatedAt!!
            store.setDeviceConfig(Snapshot(CacheLocation.MEMORY_CACHE, list, nativeTs))
        } catch (e: Exception) {
            Logger.error("DDSM.loadInitializeData failed: ", e)
        }
        return 1
    }

    private suspend fun reconcileDevices(deviceList: Snapshot, reason: String): Map<String, DeviceManagerEventType> {
        val nodes = deviceList.data
        // 메모리 캐시의 목록이 현재 기기 맵과 같으면 다시 구성하지 않음
        val changed = if (deviceList.source != CacheLocation.MEMORY_CACHE || devices.size != nodes.size) {
            true
        } else {
            val incomingKeys = nodes.mapTo(LinkedHashSet()) {
                "${it.serialNumber}:${it.onIot}:${it.productCode}:${it.region}:${it.deviceName}"
            }
            val incomingHash = incomingKeys.sorted().joinToString("|").hashCode()
            val currentKeys = devices.values.mapTo(LinkedHashSet()) {
                "${it.serialNumber}:${it.online.value}:${it.productType}:${it.region}:${it.name.value}"
            }
            incomingHash != currentKeys.sorted().joinToString("|").hashCode()
        }
        if (!changed) {
            Logger.verbose("Device list from ${deviceList.source} is unchanged.")
            return emptyMap()
        }

        deviceListProvider?.invoke(DeviceManagerInitializeData(nodes, deviceList.timestamp))

        // The loops below compare against this copy, so their own writes to devices do not change
        // what they iterate.
        val current = mutex.withLock { devices.toMap() }
        Logger.verbose("Rebuild device map (${current.keys}) for $reason.")
        val events = HashMap<String, DeviceManagerEventType>()
        val added = LinkedHashSet<DeviceModel2>()
        val incoming = deviceList.data.associateBy { it.serialNumber }

        // 새 기기와 지역이 바뀐 기기는 새로 생성
        val newIds = incoming.keys.subtract(current.keys)
        val regionChanged = LinkedHashSet<String>()
        for ((id, device) in current) {
            val region = incoming[id]?.region
            if (region != null && region != device.region) {
                regionChanged.add(id)
            }
        }
        val created = (newIds + regionChanged).mapNotNull { id ->
            val node = incoming[id]
            if (node != null) {
                coroutineScope {
                    // The lookup lambda reads the live map, so it can see devices created earlier
                    // in this loop.
                    val device = app.device.props.DeviceManager.createDevice(node, { devices[it] }, deviceList.timestamp)
                    mutex.withLock { devices[id] = device }
                    added.add(device)
                    events[id] = DeviceManagerEventType.DeviceHasBeenAdded
                    device
                }
            } else {
                Logger.warning("No node for new device $id.")
                null
            }
        }
        Logger.verbose("Created devices: ${created.map { it.serialNumber }}.")

        // 양쪽에 있는 기기는 노드 정보 갱신
        current.keys.intersect(incoming.keys).subtract(regionChanged).forEach { id ->
            val device = current[id]
            val node = incoming[id]
            if (device != null && node != null) {
                events[id] = DeviceManagerEventType.DeviceHasBeenUpdated
                closeSession(device)
                reportDeviceUpdate(device, node, deviceList.timestamp, false, "DeviceNodeUpdated")
                mutex.withLock {
                    devices[id] = device.withDeviceInfo(node)
                }
            } else {
                Logger.warning("Device $id: node:${node != null}, device:${device != null}.")
            }
        }

        // 새 목록에 없는 기기는 제거
        current.keys.subtract(incoming.keys).forEach { id ->
            if (current[id] != null) {
                events[id] = DeviceManagerEventType.DeviceHasBeenRemoved
                // Only the map removal runs under the mutex. The session and the cached values
                // are released after it.
                mutex.withLock { devices.remove(id) }
                current[id]?.release()
            } else {
                Logger.warning("Removed device $id is not in the map.")
            }
        }

        // Suppose a MEMORY_CACHE snapshot adds three devices before any network list: pending is
        // set, null is returned, and no listener hears anything. The next NETWORK snapshot sets
        // networkSynced, notifies every device in the map, and clears pending.
        val notified: Set<DeviceModel2>? = mutex.withLock {
            val source = deviceList.source
            if (source == CacheLocation.NETWORK) {
                networkSynced = true
            }
            if (!networkSynced) {
                // 네트워크 동기화 전에 추가된 기기는 동기화 후 한꺼번에 알림
                if (added.isNotEmpty()) {
                    pendingNetworkSync = true
                    Logger.verbose("${added.size} devices wait for a network list (${deviceList.source}).")
                }
                null
            } else {
                val flushPending = pendingNetworkSync && source != CacheLocation.MEMORY_CACHE
                val pending = pendingNetworkSync
                val toNotify = if (pending && source != CacheLocation.MEMORY_CACHE) devices.values.toSet() else added
                if (flushPending) {
                    pendingNetworkSync = false
                    Logger.verbose("Network list arrived, notify all ${toNotify.size} devices.")
                }
                Logger.verbose("${deviceList.source}: added ${added.size}, notify ${toNotify.size}.")
                toNotify
            }
        }

        // Events from a held-back snapshot reach no listener, although they are still returned.
        // The list-updated event and the shadow refresh are launched on GlobalScope, so this
        // method does not wait for them.
        if (notified != null) {
            val listenerSnapshot = listeners.toSet()
            for ((deviceId, type) in events) {
                val event = DeviceManagerEvent(type, deviceId)
                for (listener in listenerSnapshot) {
                    listener.onEvent(event)
                }
            }
            GlobalScope.launch(Dispatchers.Default) { emitEvent(DeviceManagerEventType.DeviceListHasBeenUpdated) }
            Logger.debug("Device map rebuilt.")
            Logger.verbose("Refresh shadows of ${notified.map { it.serialNumber }}.")
            GlobalScope.launch { app.device.props.DeviceManager.refreshShadows(notified) }
        }
        return events
    }

    internal fun emitEvent(type: DeviceManagerEventType, thisDevice: String? = null, controlSessionId: String? = null) {
        // Listeners are iterated over a copy, so a listener may add or remove listeners during
        // dispatch.
        val event = DeviceManagerEvent(type, thisDevice, controlSessionId)
        listeners.toSet().forEach { it.onEvent(event) }
    }

    /** Cancels the device's session jobs and drops its cached values. */
    private fun DeviceModel2.release() {
        // The session is cancelled first, then the device's cached values are removed.
        sessionsByDevice.remove(serialNumber)?.cancelJobs()
        app.device.props.DeviceManager.removeDevice(serialNumber)
    }

    private fun closeSession(device: DeviceModel2) {
        // Unlike release, this method keeps cached values and only cancels the session, on a
        // background coroutine, because the device stays in the map.
        sessionsByDevice.remove(device.serialNumber)?.let { session ->
            GlobalScope.launch(Dispatchers.Default) { session.cancelJobs() }
        }
    }
}
