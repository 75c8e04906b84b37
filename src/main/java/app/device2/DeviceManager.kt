package app.device2

import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * 기기 목록과 기기별 세션을 관리합니다.
 */
object DeviceManager {
    private val mutex = Mutex()
    private val stateLock = ReentrantLock()
    private val listeners = mutableSetOf<DeviceManagerEvent.Listener>()
    private val dispatchGate = NodeGate(1)

    // 기기 ID별 기기 정보 - 갱신 시 Mutex 확보 하에 접근
    private val devices = mutableMapOf<String, DeviceInfo>()
    private val sessionsByDevice = mutableMapOf<String, DeviceSession>()
    private val requestHandler = RequestHandler(14)

    private var deviceListProvider: (suspend (InitializeData) -> Unit)? = null

    private var networkSynced = false
    private var pendingNetworkSync = false

    init {
        SdkInitializer.register(SdkChannel.DEFAULT, SdkEventHandler(0))
        DeviceApi.handler = ServiceHelper(8)

        val listener = DeviceListener()
        val store = DeviceApi.store
        // The listener set is guarded by the store's lock, and it is released in finally even if
        // add throws.
        store.lock.lock()
        try {
            store.listeners.add(listener)
        } finally {
            store.lock.unlock()
        }

        val receivers = ReceiverRegistry.receivers
        // The receiver set for this key is created if absent, so existing receivers are kept.
        val receiverSet = receivers["all_device_receiver"] ?: HashSet()
        receiverSet.add(AllDeviceReceiver())
        receivers["all_device_receiver"] = receiverSet
        ReceiverRegistry.globalReceivers.add(DeviceChangeReceiver())
    }

    fun reportDeviceUpdate(device: DeviceInfo, node: Any, timestamp: Long, notify: Boolean, reason: String) {
        // Both the list timestamp and the current server time travel with the update.
        DeviceApi.updateQueue.enqueue(DeviceNodeUpdate(device, node, timestamp, ServerClock.now(true), reason))
        if (notify) {
            emitEvent(DeviceEventType.DeviceHasBeenUpdated, device.id)
        }
    }

    /**
     * Clearing both flags means the next reconcile holds back notifications until a NETWORK list
     * arrives again.
     */
    internal suspend fun prepareForNetwork() {
        mutex.withLock {
            networkSynced = false
            // This is the point where pending notifications from before the reset are dropped.
            pendingNetworkSync = false
        }
        withContext(Dispatchers.Default, NetworkResetTask(2, null, 2))
    }

    suspend fun refreshDeviceList(reason: String): Any {
        // Any failure is logged and swallowed, and the result is then Unit instead of a list.
        return try {
            LogHelper.info("Refresh device list for $reason.")
            loadDeviceList(true, reason)
        } catch (e: Exception) {
            LogHelper.warn(RefreshFailedTask(reason, e, 0))
            Unit
        }
    }

    @Throws(DeviceNotFoundException::class)
    suspend fun unbindDevice(deviceId: String) {
        CaptureSessionUtils.release(deviceId)
        // The capture session is released first, so even an unknown id has it released before the
        // exception is thrown.
        val device = devices[deviceId] ?: throw DeviceNotFoundException(deviceId, "[memory]")
        device.release()

        LogHelper.info(
            "$deviceId(id:${device.numericId}): platform:${device.platform}, owned:${!device.shared}, region:${device.region}",
            tag = "DeviceManager"
        )

        withContext(Dispatchers.Default, UnbindDeviceTask(device, deviceId, null, 4))

        // The entry leaves the map only after the unbind task returns. If that task throws, the
        // device stays listed.
        devices.remove(deviceId)
        LogHelper.debug(LogDebugTask(deviceId, 5))
        refreshDeviceList("unbindDevice:$deviceId")
    }

    internal suspend fun findDevice(
        deviceId: String,
        forceRefresh: Boolean = false,
        controlSessionId: String? = null
    ): DeviceInfo? {
        val local = devices[deviceId] ?: devices.values.firstOrNull { it.alternateId == deviceId }
        // Without forceRefresh this never loads the list and may return null. The lookup tries the
        // id first, then alternateId.
        if (local != null || !forceRefresh) return local

        LogHelper.debug(LogDebugTask(deviceId, 6))
        return loadDeviceList(true, "$controlSessionId:$deviceId")
            .firstOrNull { it.id == deviceId || it.alternateId == deviceId }
            ?: run {
                // DeviceNotFound is emitted only after a forced reload still misses.
                emitEvent(DeviceEventType.DeviceNotFound)
                null
            }
    }

    private suspend fun loadDeviceList(forceSync: Boolean, reason: String): List<DeviceInfo> {
        return withContext(Dispatchers.Default, FetchDevicesTask(reason, forceSync, null))
    }

    internal suspend fun loadInitializeData(data: InitializeData, updateProvider: suspend (InitializeData) -> Unit): Int {
        deviceListProvider = updateProvider
        val nativeList = data.nativeDeviceList
        val nativeTs = data.nativeDeviceListCreatedAt
        // Returns 0 only when either native field is missing. Otherwise it returns 1, even if
        // reconcile or the cache write failed and was only logged.
        if (nativeList == null || nativeTs == null) {
            LogHelper.write("Failed to load initialize data, nativeDeviceList or nativeDeviceListCreatedAt is null.", 6, null, null)
            return 0
        }

        try {
            // 1. 로컬 메모리(devices 맵) 동기화
            reconcileDevices(DeviceList(DataSource.MEMORY_CACHE, nativeList, nativeTs), "loadInitializeData")
        } catch (e: Exception) {
            ErrorLogger.log(e, "rebuildDeviceMap failed: ", null, null, 6)
        }

        try {
            // 2. 캐시에 기기 목록 저장
            val list = data.nativeDeviceList!!
            data.nativeDeviceListCreatedAt!!
            DeviceApi.store.cache.write(CacheWriter(list), "dev-list", false, false)
        } catch (e: Exception) {
            ErrorLogger.log(e, "DDSM.loadInitializeData failed: ", null, null, 6)
        }
        return 1
    }

    private suspend fun reconcileDevices(deviceList: DeviceList, reason: String): Map<String, DeviceEventType> {
        val nodes = deviceList.nodes
        // 메모리 캐시의 목록이 현재 기기 맵과 같으면 다시 구성하지 않음
        val changed = if (deviceList.source != DataSource.MEMORY_CACHE || devices.size != nodes.size) {
            true
        } else {
            val incomingKeys = nodes.mapTo(LinkedHashSet()) {
                "${it.id}:${it.status}:${it.modelCode}:${it.region}:${it.name}"
            }
            // Keys are sorted before joining, so node order does not matter. Changes outside id,
            // status, modelCode, region and name are not detected here.
            val incomingHash = HashUtils.hash(incomingKeys.sorted().joinToString("|"))
            val currentKeys = devices.values.mapTo(LinkedHashSet()) {
                "${it.id}:${it.status}:${it.modelCode}:${it.region}:${it.name}"
            }
            incomingHash != HashUtils.hash(currentKeys.sorted().joinToString("|"))
        }
        if (!changed) {
            LogHelper.trace(ReconcileSkippedLog(deviceList, 0))
            return emptyMap()
        }

        // The provider receives the incoming nodes before the map is changed, even if later steps
        // throw.
        deviceListProvider?.invoke(InitializeData(nodes, deviceList.createdAt))

        val current = devices.toMap()
        LogHelper.trace(ReconcileStartLog(current, reason, 9))
        val events = HashMap<String, DeviceEventType>()
        val added = LinkedHashSet<DeviceInfo>()
        val incoming = deviceList.nodes.associateBy { it.id }
        val diff = DeviceMapDiff(current, incoming)

        // 새 기기와 지역이 바뀐 기기는 새로 생성
        val newIds = incoming.keys.subtract(current.keys)
        val regionChanged = LinkedHashSet<String>()
        for ((id, device) in current) {
            val region = incoming[id]?.region
            // A null region in the incoming node never counts as a change.
            if (region != null && region != device.region) {
                regionChanged.add(id)
            }
        }
        // Region changes are rebuilt through the same creation path as new ids.
        val candidates = (newIds + regionChanged).map { id -> DeviceCandidate(id, incoming[id]) }
        val created = candidates.mapNotNull { candidate ->
            if (candidate.node != null) {
                coroutineScope(CreateDeviceTask(candidate, deviceList, added, events, null))
            } else {
                LogHelper.warn(DeviceLogTask(candidate, 17))
                null
            }
        }
        LogHelper.trace(CreatedDevicesLog(0, created))

        // 양쪽에 있는 기기는 노드 정보 갱신
        val changes = diff.current.keys.intersect(diff.incoming.keys).map { id ->
            DeviceChange(id, diff.current[id], diff.incoming[id])
        }
        changes.forEach { change ->
            val device = change.device
            val node = change.node
            if (device != null && node != null) {
                events[change.id] = DeviceEventType.DeviceHasBeenUpdated
                // The session for the old node is closed before the device is swapped for one
                // holding the new node.
                closeSession(device)
                reportDeviceUpdate(device, node, deviceList.createdAt, false, "DeviceNodeUpdated")
                mutex.withLock {
                    devices[change.id] = device.withNode(node)
                }
            } else {
                LogHelper.warn(DeviceLogMessage(node, device, change))
            }
        }

        // 새 목록에 없는 기기는 제거
        val removals = diff.current.keys.subtract(diff.incoming.keys).map { id ->
            RemovedDevice(id, diff.current[id])
        }
        removals.forEach { removal ->
            if (removal.device != null) {
                events[removal.id] = DeviceEventType.DeviceHasBeenRemoved
                // Only the map removal runs under the mutex. Session, capture and device release
                // happen after it.
                val device = mutex.withLock { devices.remove(removal.id) }
                sessionsByDevice.remove(removal.id)
                CaptureSessionUtils.release(removal.id)
                device?.release()
            } else {
                LogHelper.warn(DeviceLogTask(removal, 18))
            }
        }

        // The same flags are read and written by prepareForNetwork, so both run under the mutex.
        // Until a NETWORK-sourced list has been seen, this yields null and no listener hears about
        // these events. Once synced, a pending flag set by earlier added devices makes the next
        // non-memory-cache list notify every device, not only the new ones.
        val notified: Set<DeviceInfo>? = mutex.withLock {
            val source = deviceList.source
            if (source == DataSource.NETWORK) {
                networkSynced = true
            }
            if (!networkSynced) {
                // 네트워크 동기화 전에 추가된 기기는 동기화 후 한꺼번에 알림
                if (added.isNotEmpty()) {
                    pendingNetworkSync = true
                    LogHelper.trace(SyncStateLog(deviceList, added, 0))
                }
                null
            } else {
                val flushPending = pendingNetworkSync && source != DataSource.MEMORY_CACHE
                val pending = pendingNetworkSync
                val toNotify = if (pending && source != DataSource.MEMORY_CACHE) devices.values.toSet() else added
                if (flushPending) {
                    pendingNetworkSync = false
                    LogHelper.trace(SyncStateLog(deviceList, toNotify, 1))
                }
                LogHelper.trace(DeviceLogMessage(deviceList, added, toNotify, 4))
                toNotify
            }
        }

        if (notified != null) {
            // Listeners are copied first, so a listener can add or remove listeners while events
            // are dispatched.
            val listenerSnapshot = listeners.toSet()
            for ((deviceId, type) in events) {
                val event = DeviceManagerEvent(type, deviceId)
                for (listener in listenerSnapshot) {
                    listener.onEvent(event)
                }
            }
            AppScope.launch(Dispatchers.Default, block = DeviceSyncTask(2, null, 5))
            LogHelper.debug(ReconcileDoneLog(25))
            LogHelper.trace(DeviceLogTask(notified, 16))
            AppScope.launch(block = NotifyDevicesTask(notified, null, 1))
        }
        return events
    }

    internal fun emitEvent(type: DeviceEventType, thisDevice: String? = null, controlSessionId: String? = null) {
        val event = DeviceManagerEvent(type, thisDevice, controlSessionId)
        listeners.toSet().forEach { it.onEvent(event) }
    }

    private fun closeSession(device: DeviceInfo) {
        sessionsByDevice.remove(device.id)?.let { session ->
            AppScope.launch(Dispatchers.Default, block = SessionCloseTask(session, device, null, 11))
        }
    }
}
