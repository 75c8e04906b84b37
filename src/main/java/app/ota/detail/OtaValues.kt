package app.ota.detail

import a4x.http.api.OtaStatusInfo
import app.device.CounterListener
import app.device7.DeviceModelSource
import app.device7.DeviceOtaDetailInfo
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * The model's OTA status slot while OtaStatusHandler (another version's form) stays out: the A4x
 * OTA status that OtaStatusSyncHandler pushes from the OTA data source.
 */
class OtaStatusValue(ioHandler: DeviceModelSource, ttlMillis: Long) :
    StoredValue<OtaStatusInfo>(DevicePropertyKey.OtaStatusInfo, ioHandler, ttlMillis), CounterListener {

    override fun pushTo(serialNumber: String, src: OtaStatusInfo, ctx: DevicePropertyParserContext) {
        updateValue(src)
    }

    override fun parseElement(element: JsonElement): OtaStatusInfo? =
        runCatching { Json.decodeFromJsonElement(OtaStatusInfo.serializer(), element) }.getOrNull()
}

/** The model's OTA detail slot while OtaDetailHandler stays out: it holds the detail it is given. */
class OtaDetailValue(ioHandler: DeviceModelSource, ttlMillis: Long) :
    StoredValue<DeviceOtaDetailInfo>(DevicePropertyKey.OtaDetailInfo, ioHandler, ttlMillis) {

    override fun parseElement(element: JsonElement): DeviceOtaDetailInfo? =
        runCatching { Json.decodeFromJsonElement(DeviceOtaDetailInfo.serializer(), element) }.getOrNull()
}
