/*
 * Stores a device's time zone string and exchanges it with raw device info, DeviceTimeZone
 * objects, A4x device config and A4x node data. Reads from each source replace the stored value.
 * The write methods copy the stored value into DeviceTimeZone.name or A4xDeviceConfig.timeZone.
 * Raw device info is the only source with a guard against replacing a full zone id.
 */
package app.device.property

import a4x.http.api.A4xDeviceConfig
import a4x.http.api.A4xRawDeviceNode
import app.device.DeviceNodeProperty
import app.device.DeviceTimeZone
import app.device.DiffCallback
import app.device.FeatureSetting
import app.device.SyncableProperty
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import devices2.RawDeviceInfo
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

class TimezoneHandler(ioHandler: DeviceModelSource, createdAt: Long) :
    StoredValue<String>(DevicePropertyKey.Timezone, ioHandler, createdAt), DeviceNodeProperty, SyncableProperty,
    DiffCallback, FeatureSetting {

    override fun parseElement(element: JsonElement): String? =
        element.jsonPrimitive.contentOrNull

    /**
     * Support is reported for every revision number.
     */
    override fun isAtLeastMinimum(revision: Int): Boolean = true

    override fun onRawDevice(
        serialNumber: String,
        data: RawDeviceInfo,
        parserContext: DevicePropertyParserContext
    ) {
        val previous = value
        // With a stored "Europe/Berlin" and an incoming "8", the update is skipped; an incoming
        // "12" or "UTC" still replaces it, because the pattern matches exactly one digit.
        val next = data.timezone

        // Keep a stored zone id (e.g. "Area/City") instead of a bare single-digit value.
        if (next?.matches(Regex("^\\d$")) == true && previous?.contains('/') == true) {
            return
        }

        updateValue(next)
    }

    override fun onDeviceTimeZone(
        serialNumber: String,
        data: DeviceTimeZone,
        parserContext: DevicePropertyParserContext
    ) {
        updateValue(data.name)
    }

    override fun writeTimeZone(
        serialNumber: String,
        data: DeviceTimeZone,
        parserContext: DevicePropertyParserContext
    ) {
        data.name = value
    }

    override fun applyConfig(
        serialNumber: String,
        data: A4xDeviceConfig,
        parserContext: DevicePropertyParserContext
    ) {
        // Config reads overwrite without the digit guard, so a config zone of "8" replaces a
        // stored zone id.
        updateValue(data.timeZone)
    }

    override fun fillConfig(
        serialNumber: String,
        data: A4xDeviceConfig,
        parserContext: DevicePropertyParserContext
    ) {
        data.timeZone = value
    }

    override fun pushTo(
        serialNumber: String,
        data: A4xRawDeviceNode,
        parserContext: DevicePropertyParserContext
    ) {
        // Node data likewise replaces the stored zone unconditionally.
        updateValue(data.timeZone)
    }
}
