/*
 * Keeps the fill light's mode, on time and off time as one stored DeviceLightSettings value and
 * moves it between the store, a JSON merge object and the light block of the remote settings.
 * mergeRule writes the value under the key's name, and parseElement reads it back, giving null
 * when the element cannot be decoded. pullFrom copies the stored fields out into the remote
 * settings, and pushTo builds a new value from them, so a round trip carries only these three
 * fields.
 */
package app.device.light

import app.device.InternalDeviceLightSettings
import app.device.InternalDeviceRemoteSettings
import app.device.MergeableSetting
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import devices2.DeviceLightSettings
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

/**
 * 补光灯设置属性。
 *
 * @see DeviceLightSettings
 */
internal class FillLightSetting(
    ioHandler: DeviceModelSource,
    ttl: Long
) : StoredValue<DeviceLightSettings>(DevicePropertyKey.FillLight, ioHandler, ttl), MergeableSetting {

    // ═══════════════════════════════════════════════════════════════════
    // 合并规则
    // ═══════════════════════════════════════════════════════════════════

    override fun mergeRule(): JsonObjectBuilder.() -> Unit = {
        val settings = value
        if (settings != null) {
            // When value is null nothing is put, so the key is left out of the merge object rather
            // than written as a JSON null.
            put(key.name, Json.encodeToJsonElement(settings))
        }
    }

    /**
     * Only mode, onTime and offTime are compared. A null side counts as having all three null, so
     * null equals a settings object whose fields are all null.
     */
    override fun valuesNotEqual(a: DeviceLightSettings?, b: DeviceLightSettings?): Boolean =
        a?.mode != b?.mode
                || a?.onTime != b?.onTime
                || a?.offTime != b?.offTime

    /**
     * Returns false for every pair, including two nulls, without looking at either value.
     */
    override fun keepExisting(a: DeviceLightSettings?, b: DeviceLightSettings?): Boolean = false

    override fun parseElement(element: JsonElement): DeviceLightSettings? =
        try {
            // jsonObject throws on a primitive or an array, and decoding throws on a mistyped or
            // required-but-missing field; the catch below turns all of these into null.
            Json.decodeFromJsonElement<DeviceLightSettings>(element.jsonObject)
        } catch (e: Exception) {
            null
        }

    // ═══════════════════════════════════════════════════════════════════
    // 分发规则注册
    // ═══════════════════════════════════════════════════════════════════

    override fun pullFrom(
        serialNumber: String,
        data: InternalDeviceRemoteSettings,
        parserContext: DevicePropertyParserContext
    ) {
        val settings = value
        // A missing light block is created first so that the three writes below have an object to
        // land on.
        data.light = data.light ?: InternalDeviceLightSettings()
        // With no stored value, all three fields are overwritten with null rather than left as
        // they were.
        data.light?.mode = settings?.mode
        data.light?.onTime = settings?.onTime
        data.light?.offTime = settings?.offTime
    }

    override fun pushTo(
        serialNumber: String,
        data: InternalDeviceRemoteSettings,
        parserContext: DevicePropertyParserContext
    ) {
        // A settings object is always stored, even when light is absent; its three fields are
        // then null.
        this.updateValue(
            DeviceLightSettings(
                data.light?.mode,
                data.light?.onTime,
                data.light?.offTime
            )
        )
    }

}
