/*
 * Reads and writes a device's stored values through RawDataType, looking the device up by serial
 * number on every call. The read path awaits read tasks, sorts the entries by raw data version and
 * passes each value to decodeRawData. The write path collects raw data types, sorts them the same
 * way, encodes a DeviceUpdate for each, then writes them all. Each path takes one clock mark
 * before any device work starts.
 */
package app.device.props

import app.device7.CacheEntry
import app.device7.DeviceModel2
import app.device7.DeviceModelSource
import app.device7.NetvueGeneration
import app.device7.StoredValue
import app.coroutines.AppDispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import logging.Logger
import timing.Clock

class PropertyReader(
    private val serialNumber: String,
    private val cloudPlatform: NetvueGeneration,
    private val deviceProvider: (String) -> DeviceModel2
) : DeviceModelSource {
    /**
     * The serial number doubles as the model name, and both fetch methods pass it to
     * deviceProvider to get the device each time.
     */
    override val modelName: String get() = serialNumber

    override suspend fun fetchInfo(storedValue: StoredValue<*>) {
        fetchProperties(deviceProvider(modelName), mSet = setOf(storedValue))
    }

    override val generation: NetvueGeneration
        get() = cloudPlatform

    /**
     * The entries that loadRawData returns are discarded here.
     */
    override suspend fun fetchStatus(storedValue: StoredValue<*>) {
        loadRawData(
            deviceProvider(modelName),
            mSet = setOf(storedValue),
            tokenInfo = false,
            mark = Clock.readMark(false)
        )
    }


    /**
     * An exception from readRawData or from the sort makes the whole call log the error and return
     * an empty list.
     */
    private suspend fun loadRawData(
        device: DeviceModel2,
        mSet: Set<StoredValue<*>>,
        tokenInfo: Boolean,
        mark: Long
    ): List<CacheEntry> = withContext(AppDispatchers.background()) {
        runCatching {
            val tasks = RawDataType.readRawData(device, mSet, tokenInfo)
            val list = ArrayList<CacheEntry>()
            // Tasks are awaited one after another in list order, and a failed task is logged and
            // dropped so the rest still load.
            for (task in tasks) {
                val resultOrNull: CacheEntry? = runCatching {
                    task.await()
                }.getOrElse { e ->
                    Logger.error("[${device.serialNumber}] fetchData task failed: ${e.stackTraceToString()}")
                    null
                }
                if (resultOrNull != null) {
                    list.add(resultOrNull)
                }
            }
            // Entries without a value sort first
            val comparator: java.util.Comparator<CacheEntry> = object : java.util.Comparator<CacheEntry> {
                override fun compare(o1: CacheEntry, o2: CacheEntry): Int {
                    return compareValues(
                        if (o1.value != null) {
                            RawDataType.rawDataVersionOf(
                                o1.value
                            )
                        } else {
                            -1
                        }, if (o2.value != null) {
                            RawDataType.rawDataVersionOf(
                                o2.value
                            )
                        } else {
                            -1
                        }
                    )
                }
            }
            // Entries with versions 3, none and 1 come out as none, 1, 3. The sort is stable, so
            // equal versions keep their task order. The valueless entry stays in the returned list
            // but is skipped below.
            val result = list.sortedWith(comparator)
            for (item in result) {
                val value = item.value
                if (value == null) continue
                // Each decode is caught on its own, so one bad value is logged and the
                // higher-version values after it are still decoded.
                runCatching {
                    RawDataType.decodeRawData(
                        PropertyReadRequest(
                            data = value,
                            timestamp = item.timestamp,
                            device = device,
                            startMark = mark,
                            reason = "DevIoHandler.readProperties(${mSet.map { it.key }})"
                        )
                    )
                }.onFailure { e ->
                    Logger.errorLazy {
                        "[${device.serialNumber}] decodeRawData err: ${e.stackTraceToString()}"
                    }
                }
            }
            return@withContext result
        }.getOrElse { e ->
            Logger.error("[${device.serialNumber}] readRawData error: ${e.stackTraceToString()}")
            return@withContext emptyList()
        }
    }

    private suspend fun fetchProperties(
        device: DeviceModel2,
        mSet: Set<StoredValue<*>>
    ) {
        // Every DeviceUpdate in this batch carries this one mark.
        val mark = Clock.currentMark()
        val props: List<RawDataType> = RawDataType.collectRawData(device, mSet)
        // When nothing maps to these stored values, no update is encoded and no write starts.
        if (props.isEmpty()) {
            return
        }
        val props2: List<RawDataType> = props.sortedWith(object : java.util.Comparator<RawDataType> {
            override fun compare(o1: RawDataType, o2: RawDataType): Int {
                return compareValues(
                    RawDataType.rawDataVersionOf(
                        o1
                    ), RawDataType.rawDataVersionOf(o2)
                )
            }
        })
        modelName
        props2.map { it::class.simpleName }.toString()


        // Updates are encoded in ascending version order before any write begins, and an exception
        // here ends the method before writeRawData.
        for (property in props2) {
            RawDataType.encodeRawData(
                DeviceUpdate(
                    device = device,
                    ids = mSet,
                    property = property,
                    mark = mark,
                )
            )
        }
        val values = RawDataType.writeRawData(device, props2)
        // awaitAll waits for every write and rethrows a failure to fetchInfo's caller, unlike the
        // read path, which logs and swallows errors.
        values.awaitAll()
    }
}
