/*
 * Routes raw device data objects to the RawDataType that owns them, and through that type's data
 * source and property handler for reading, writing, syncing, decoding and encoding. A fixed,
 * ordered registry in the companion is searched either by exact class or by the first type whose
 * transform accepts an object, so list order decides which type handles an object. Reading goes
 * from a property set to the matching types and then to their cached-or-fetched entries. Writing
 * starts from properties, creates fresh objects per type, and submits objects through
 * writeRawData. The companion also answers device-info lookups from a shared DeviceRepository and
 * clears every source cache on logout.
 */
package app.device.props

import devices2.DeviceNotFoundException
import devices2.RawDeviceInfo

import app.device.A4xDeviceDataSource
import app.device.A4xDeviceDescriptor
import app.device.A4xDeviceProfileFilter
import app.device.A4xOutputFilter
import app.device.DefaultSettingsRule
import app.device.DeviceInfoSource
import app.device.DeviceInfoSyncRule
import app.device.DeviceReadFilter
import app.device.DeviceServiceInfoFilter
import app.device.DeviceSettingsSpec
import app.device.DeviceSpec
import app.device.DeviceTimeZoneDataType
import app.device.DoorbellCameraFactory
import app.device.DoorbellCameraSource
import app.device.DoorbellReadSource
import app.device.FourthGenShadowFilter
import app.device.GenericDeviceSource
import app.device.SensorsDataFactory
import app.device.SirenReadSource

import app.device4.DeviceInfo
import app.device4.toDeviceInfo

import app.auth.CacheClearable
import app.auth.CacheRegistry
import app.auth.LoginStateKey

import logging.Logger

import kotlin.reflect.KClass

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.device7.BaseDataSource
import app.device7.CacheEntry
import app.device7.CloudPlatform
import app.device7.DeviceModel2
import app.device7.DeviceRepository
import app.device7.StoredValue

import sdk.SdkCore

import device.codec.toParserContext
import device.codec.toWriteContext
import device.codec.DevicePropertyParserContext

import a4x.http.api.A4xRawDeviceNode

import app.coroutines.AppDispatchers

/**
 * 设备原始数据类型，包含原始数据的元信息和操作方法。
 */
abstract class RawDataType<T : Any>(
    /** 该数据类型的还原类型，用于判断当前数据。 */
    val kClass: KClass<*>,
    /** 该数据类型的版本。 */
    val version: Int,
    /** 该数据类型的数据源，可以获取或者更新该数据类型。*/
    val source: BaseDataSource<in T>,
    /** 该数据类型的解析器，可以解析或者写入该数据类型。 */
    private val parser: PropertyHandler<in T, in DevicePropertyParserContext>,
    /** 该数据类型的属性检测器，用于检测给定属性是否需要读写该数据类型。 */
    val isOperationalForProperties: (DeviceModel2, Set<StoredValue<*>>, Event) -> Boolean,
    /** 该数据类型的类型装换器，用于将对象装换为该数据类型。 */
    val transform: (Any) -> T?,
    /** 该数据类型的对象创建器，用于根据序列号创建该数据类型的对象。 */
    private val objectCreator: (String) -> T?,
) {
    /**
     * Holds state shared by all instances: the registry of types, the device repository and the
     * logout hook registered in init.
     */
    companion object {

        /** The upgrade-path refresher the facade installs (DeviceManager.setUpgradePathRefresher). */
        var handler: DeviceObserver? = null

        /**
         * 设备原始数据缓存仓库。
         */
        val cache: DeviceRepository = DefaultDeviceRepository()

        /**
         * Every lookup below scans this list from the start and stops at the first hit, so a type
         * placed earlier wins whenever two types accept the same object; readRawData,
         * writeRawData, collectRawData and invalidateAll visit all entries in this order.
         */
        private val rawDataTypes: List<RawDataType<*>> = listOf(
            DeviceInfoSyncRule,
            FourthGenShadowFilter,
            DefaultSettingsRule,
            GenericDeviceSource,
            A4xDeviceDescriptor,
            DeviceInfoSource,
            DeviceServiceInfoFilter,
            DoorbellCameraFactory,
            DoorbellCameraSource,
            DoorbellReadSource,
            SirenReadSource,
            A4xDeviceProfileFilter,
            DeviceReadFilter,
            A4xOutputFilter,
            DeviceSpec,
            DeviceSettingsSpec,
            DeviceTimeZoneDataType.instance,
            A4xDeviceDataSource,
            SensorsDataFactory,
        )

        /**
         * 根据设备数据对象返回对应的设备原始数据的版本号，未找到时返回 -1。
         * @param data 设备数据对象。
         */
        fun rawDataVersionOf(data: Any): Int {
            // Compares the exact runtime class, so an instance of a subclass of a registered
            // kClass does not match; an object whose class matches no entry yields -1.
            val kClass = data::class
            return rawDataTypes.firstOrNull { it.kClass == kClass }?.version ?: -1
        }

        /**
         * 根据用于同步的对象类型，同步原始数据。
         * @param request 携带所需同步内容的操作记录。
         */
        fun syncRawData(request: ActionRecord) {
            // The first type whose transform returns non-null handles the record; if none accepts
            // request.data, an UnsupportedOperationException names the data class and the device
            // serial.
            rawDataTypes.firstOrNull {
                it.transform(request.data) != null
            }?.syncTo(request) ?: throw UnsupportedOperationException("Unknown raw data type: ${request.data::class.qualifiedName} for ${request.device.serialNumber}")
        }

        /**
         * 确定需要读取的原始数据类型后的回调，当前为空实现。
         * @param device 当前设备对象。
         * @param nodes 涉及的原始数据类型。
         * @param properties 当前需要读取的属性。
         */
        private fun onRawDataRead(
            device: DeviceModel2,
            nodes: List<RawDataType<*>>,
            properties: Set<StoredValue<*>>,
        ) {
        }

        /**
         * 读取给定的属性对应的原始数据。
         * @param device 当前设备对象。
         * @param properties 需要读取到的属性。
         * @param fromNetwork 是否进行网络请求更新。
         */
        internal suspend fun readRawData(
            device: DeviceModel2,
            properties: Set<StoredValue<*>>,
            fromNetwork: Boolean,
        ): List<Deferred<CacheEntry?>> = coroutineScope {
            val result = mutableListOf<Deferred<CacheEntry?>>()
            // A type whose property check throws is logged and treated as not needed, so one
            // failing check does not abort the read for the other types.
            val nodes = rawDataTypes.mapNotNull {
                try {
                    it.takeIf {
                        it.isOperationalForProperties(device, properties, Event.Read)
                    }
                } catch (e: Throwable) {
                    Logger.error("[${device.serialNumber}] ${it.kClass.qualifiedName} read properties ${properties.map { it.key.name }} failed:${e.stackTraceToString()} ")
                    null
                }
            }
            // Receives the selected types before any fetch starts; its body is empty.
            onRawDataRead(device, nodes, properties)
            nodes.mapTo(result) {
                // One async fetch per selected type runs concurrently; because coroutineScope
                // returns only after all children finish, the returned Deferreds are already
                // complete when the caller gets them.
                async {
                    try {
                        // Errors are caught inside the child and mapped to null, so a failing
                        // source cancels neither its siblings nor the enclosing scope; callers
                        // must expect null entries.
                        it.source.getCachedOrFetch(device, fromNetwork)
                    } catch (e: Throwable) {
                        Logger.warningLazy { "[${device.serialNumber}] ${it.source::class.qualifiedName}.getRawData err: ${e.stackTraceToString()}" }
                        null
                    }
                }
            }
            result
        }

        /**
         * 将给定的原始数据提交到对应的数据源。
         * @param device 当前设备对象。
         * @param nodes 需要写入的原始数据。
         */
        internal suspend fun writeRawData(
            device: DeviceModel2,
            nodes: List<Any>
        ): MutableList<Deferred<Unit>> = coroutineScope {
            // Each registered type picks at most one node from nodes (see collectNodes), so when
            // two nodes are accepted by the same type only the first is submitted.
            val writes = mutableListOf<Deferred<Unit>>()
            rawDataTypes.forEach {
                it.collectNodes(writes, device, nodes)
            }
            writes
        }

        internal fun collectRawData(
            device: DeviceModel2,
            properties: Set<StoredValue<*>>
        ): List<Any> {
            // Types whose Write check fails, or whose objectCreator returns null, are dropped, so
            // the result holds at most one fresh object per registered type.
            return rawDataTypes.mapNotNull {
                it.createIfWritable(device, properties)
            }
        }

        /**
         * 根据设备数据对象解析并返回设备属性对象。
         * @param request 包含解析所需对象的属性读取请求。
         */
        fun decodeRawData(request: PropertyReadRequest) {
            // 获取设备数据类型对应的解析器
            rawDataTypes.firstOrNull {
                // Uses the same first-match rule as syncRawData; decodeInto then applies the
                // matched type's parser to fill request.device.
                it.transform(request.data) != null
            }?.decodeInto(request) ?: throw UnsupportedOperationException("Unknown raw data type: ${request.data::class.qualifiedName} for ${request.device.serialNumber}")
        }

        /**
         * 根据给定的属性写入数据对象。
         * @param request 包含序列化所需对象的属性更新请求。
         */
        fun encodeRawData(request: DeviceUpdate) {
            // 获取设备数据类型对应的解析器
            rawDataTypes.firstOrNull {
                // The matched type's parser writes request.properties from request.device into
                // request.data.
                it.transform(request.data) != null
            }?.encodeFrom(request) ?: throw UnsupportedOperationException("Unknown raw data type: ${request.data::class.qualifiedName} for ${request.device.serialNumber}")
        }

        // ─────────────────────────────────────────────────────────────────
        // 设备信息查询方法
        // ─────────────────────────────────────────────────────────────────

        /**
         * 获取 A4x 序列号。
         * @param serialNumber 目标设备序列号。
         * @throws DeviceNotFoundException 若失败。
         */
        fun getA4xSerialNumber(serialNumber: String): String {
            // Throws DeviceNotFoundException after logging when no info is cached or when onAddx
            // is null or false; a cached A4x device whose addxSn is null or empty throws too.
            val info = cache.getDeviceInfo(serialNumber)
            return if (info == null || info.onAddx != true) {
                "Device $serialNumber is not an A4x Device!"
                    .also { message -> Logger.errorLazy { message } }
                    .let { throw DeviceNotFoundException(it) }
            } else info.addxSn.takeUnless(String?::isNullOrEmpty) ?: run {
                "The A4x serial number is invalid for device $serialNumber!"
                    .also { message -> Logger.errorLazy { message } }
                    .let { throw DeviceNotFoundException(it) }
            }
        }

        /**
         * 获取给定 A4x 设备的固件版本号。
         * @param device 当前设备对象。
         * @throws DeviceNotFoundException 如果失败。
         */
        suspend fun getA4xFirmwareVersion(device: DeviceModel2): Int? {
            // SirenReadSource's data source supplies the A4xRawDeviceNode; the value returned is
            // that node's userId.
            val type: RawDataType<*> = SirenReadSource
            // Only devices on CloudPlatform.A4x pass. The cached snapshot is tried first, then
            // getDataPerSource with false; that second cast is non-nullable, so a null or
            // differently typed result throws instead of returning null.
            return if (device.cloudPlatform != CloudPlatform.A4x)
                "Device ${device.serialNumber} is not an A4x Device!"
                    .also { message -> Logger.errorLazy { message } }
                    .let { throw DeviceNotFoundException(it) }
            else ((type.source.getCachedData(device.serialNumber) as A4xRawDeviceNode?)?.userId
                ?: (type.source.getDataPerSource(device, false) as A4xRawDeviceNode).userId)
        }

        /**
         * 根据序列号获取 IoT 设备信息。
         * @param serialNumber 目标设备序列号。
         * @throws DeviceNotFoundException 若设备未找到或不是 IoT 设备。
         */
        fun getIoTDevice(serialNumber: String): DeviceInfo =
            cache.getDeviceInfo(serialNumber)?.toDeviceInfo() ?: throw DeviceNotFoundException("Device $serialNumber is not an IoTDevice!")

        /**
         * 根据序列号获取 IoT 设备原始信息。
         * @param serialNumber 设备序列号。
         * @throws DeviceNotFoundException 若设备未缓存。
         */
        fun getDeviceBySerial(serialNumber: String) =
            cache.getDeviceInfo(serialNumber) ?: throw DeviceNotFoundException(serialNumber)

        /**
         * 通过网络或内存获取给定设备的 IoT 设备对象。
         * @param serialNumber 目标设备序列号。
         * @param fromNetwork 是否使用网络请求获取。
         * @param source 获取来源标识。
         * @throws DeviceNotFoundException 若设备未找到或不是 IoT 设备。
         */
        suspend fun getIoTDeviceFromSource(
            serialNumber: String,
            fromNetwork: Boolean = false,
            source: String? = null,
        ): RawDeviceInfo =
            cache.bindDevice(serialNumber, fromNetwork, "$source")?.takeIf { it.toDeviceInfo() != null } ?: throw DeviceNotFoundException("Device $serialNumber is not an IoTDevice(src:$source)!")

        /**
         * 通过网络或内存获取给定设备的原始信息（若失败抛异常）。
         * @param serialNumber 目标设备序列号。
         * @param fromNetwork 是否使用网络请求获取。
         * @param source 获取来源标识。
         */
        suspend fun getDeviceOrThrow(
            serialNumber: String,
            fromNetwork: Boolean = false,
            source: String? = null,
        ): RawDeviceInfo {
            // The string template turns a null source into the text "null" before it reaches
            // bindDevice. The exception's source label is prefixed from fromNetwork, e.g.
            // fromNetwork=true and source "ui" give "[network] src:ui".
            return cache.bindDevice(serialNumber, fromNetwork, "$source").takeIf {
                it != null
            } ?: throw DeviceNotFoundException(
                serialNumber = serialNumber,
                source = if (fromNetwork) "[network] src:$source" else "[memory] src:$source"
            )
        }

        /**
         * 失效单个设备的所有数据快照。
         * @param serialNumber 目标设备序列号。
         */
        fun invalidateAll(serialNumber: String) {
            Logger.debug("Invalid all data snapshots for $serialNumber.")
            // Each source is cleared in its own try block, so one failing removeCacheEntry does
            // not skip the remaining types; only Exception is caught.
            rawDataTypes.forEach {
                try {
                    it.source.removeCacheEntry(serialNumber)
                } catch (e: Exception) {
                    Logger.warningLazy { "DeviceRawData.invalidateSnapshot($serialNumber) err: ${e.stackTraceToString()}" }
                }
            }
        }

        // ─────────────────────────────────────────────────────────────────
        // 注册 CacheClearable —— 用户登出时清理所有设备数据缓存
        // ─────────────────────────────────────────────────────────────────

        init {
            // Runs once when the companion is first initialized, registering the logout hook with
            // SdkCore.repository.
            CacheRegistry.register(
                SdkCore.repository,
                object : CacheClearable {
                    override fun clearCache(reason: LoginStateKey.LogoutReason) {
                        Logger.debug("User logged out, clear all device raw data caches.")
                        // Clearing runs synchronously on the calling thread for every registered
                        // source before the refresh is started.
                        rawDataTypes.forEach {
                            it.source.clearCache()
                        }
                        // The device list refresh is launched on Dispatchers.IO in GlobalScope, so
                        // clearCache returns without waiting for it and the refresh is not tied to
                        // any caller's scope.
                        GlobalScope.launch(Dispatchers.IO) {
                            cache.refreshDeviceList()
                        }
                    }
                }
            )
        }
    }

    /**
     * 找到第一个可被本类型转换的对象，异步提交到数据源，并把任务加入 [writes]。
     */
    suspend fun collectNodes(
        writes: MutableList<Deferred<Unit>>,
        device: DeviceModel2,
        nodes: List<Any>,
    ): Boolean? = coroutineScope {
        // Returns null when no node is accepted; otherwise returns the result of writes.add.
        val raw = nodes.firstOrNull { node -> transform(node) != null }
            ?: return@coroutineScope null
        // transform is applied again to the chosen node to obtain the typed T; if this second call
        // returns null, nothing is submitted.
        val node = transform(raw)
            ?: return@coroutineScope null
        // The submit runs on the dispatcher from AppDispatchers. coroutineScope waits for it, so
        // each type's submit finishes before writeRawData moves to the next type, and the added
        // Deferred is already complete.
        writes.add(async { withContext(AppDispatchers.dispatcher()) { source.submit(device, node) } })
    }

    fun createIfWritable(
        device: DeviceModel2,
        properties: Set<StoredValue<*>>
    ): Any? {
        // Uses Event.Write, the counterpart of the Event.Read check in readRawData; the new object
        // is built from the serial number alone.
        return if (isOperationalForProperties(device, properties, Event.Write)) {
            objectCreator(device.serialNumber)
        } else null
    }

    /**
     * 根据给定的对象和属性更新，将数据解析并写入对象内部。
     * @param request 包含解析所需对象的属性读取请求信息。
     */
    fun decodeInto(request: PropertyReadRequest): Boolean {
        // The parser context is built with this type's version; when transform rejects
        // request.data, the error is logged and false is returned instead of throwing.
        return transform(request.data)?.let {
            parser.readInto(it, request.device, request.toParserContext(version))
            true
        } ?: Logger.error("Failed to decode ${request.data::class.qualifiedName} to DeviceNode!").let { false }
    }

    /**
     * 根据给定的对象和属性更新将数据序列化。
     * @param request 包含序列化所需对象的属性更新请求信息。
     */
    fun encodeFrom(request: DeviceUpdate): Boolean {
        // The parser writes the device's values for request.properties into the transformed
        // object, using a write context built with this type's version.
        return transform(request.data)?.let {
            parser.writeTo(request.device, request.properties, it, request.toWriteContext(version))
            true
        } ?: Logger.error("Failed to encode DeviceNode to ${request.data::class.qualifiedName}!").let { false }
    }

    /**
     * 根据给定的设备数据，同步到数据源并解析写入设备对象。
     */
    fun syncTo(request: ActionRecord): Boolean {
        // The data source receives the transformed value first, with request.duration and
        // request.reason; then the parser reads the same value into request.device.
        return transform(request.data)?.let {
            source.syncRawDataToDevice(request.device.serialNumber, it, request.duration, request.reason)
            parser.readInto(it, request.device, request.toParserContext(version))
            true
        } ?: Logger.error("Failed to sync ${request.data::class.qualifiedName} to DeviceNode!").let { false }
    }

}
