package app.device.props

import app.device7.CloudPlatform
import app.device7.DeviceModel
import app.device7.DeviceModel2
import app.device7.DeviceModelSource
import app.device7.NetvueGeneration
import app.device7.StoredValue
import devices2.DeviceNotFoundException
import kotlinx.coroutines.awaitAll
import time.Clock

/**
 * Reads and writes one device's properties through the raw data types: a read fetches every raw
 * document the property lives in (the shadow of a 4th-gen device, the cloud API's records
 * otherwise) and decodes it into the device; a write encodes the property into new documents and
 * submits them. The device is looked up by serial number when needed, because the refresher is
 * made before its model.
 */
class DeviceRefresher(
    override val serialNumber: String,
    private val platform: CloudPlatform,
    private val deviceProvider: (String) -> DeviceModel2?,
) : DeviceModelSource {

    override val modelName: String
        get() = (deviceProvider(serialNumber)?.productInfo ?: DeviceModel.findModel(null, serialNumber)).name

    override val generation: NetvueGeneration
        get() = NetvueGeneration.valueOf(platform.name)

    private fun requireDevice(): DeviceModel2 =
        deviceProvider(serialNumber) ?: throw DeviceNotFoundException(serialNumber, "[refresher]")

    override suspend fun fetchStatus(storedValue: StoredValue<*>) {
        val device = requireDevice()
        val startMark = Clock.now()
        RawDataType.readRawData(device, setOf(storedValue), true).awaitAll().forEach { entry ->
            val data = entry?.value ?: return@forEach
            RawDataType.decodeRawData(PropertyReadRequest(data, entry.timestamp, device, startMark, "fetchStatus"))
        }
    }

    override suspend fun fetchInfo(storedValue: StoredValue<*>) {
        val device = requireDevice()
        val nodes = RawDataType.collectRawData(device, setOf(storedValue))
        for (node in nodes) {
            RawDataType.encodeRawData(DeviceUpdate(device, setOf(storedValue), node, Clock.now()))
        }
        RawDataType.writeRawData(device, nodes).awaitAll()
    }
}
