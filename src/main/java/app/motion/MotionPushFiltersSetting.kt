/*
 * Keeps a nullable DevicePushFilterList stored under MotionPushFilters in step with
 * push.motion.filterList of the remote settings object. pullFrom writes the stored list into that
 * field, creating MotionPushSetting and PushSettings when absent. pushTo reads the field back
 * through updateValue. mergeRule supplies a JSON builder step that serializes the list, and
 * parseElement reverses it. valuesNotEqual decides when a new list counts as a change.
 */
package app.motion

import app.device.InternalDeviceRemoteSettings
import app.device.MergeableSetting
import app.device.MotionPushSetting
import app.device.PushSettings
import app.diff.DiffChecker
import devices2.DevicePushFilterList
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.jsonObject

internal class MotionPushFiltersSetting(ioHandler: DeviceModelSource, ttlMillis: Long) : StoredValue<DevicePushFilterList?>(DevicePropertyKey.MotionPushFilters, ioHandler, ttlMillis), MergeableSetting {
    /**
     * Example: current is enabled with 3 filters and updated is enabled with 2, so the size test
     * fails and true is returned without DiffChecker being called. Two null filter lists count as
     * the same size.
     */
    override fun valuesNotEqual(current: DevicePushFilterList?, updated: DevicePushFilterList?): Boolean {
        val enabled = current?.enabled == updated?.enabled
        val filtersSize = current?.filters?.size == updated?.filters?.size

        // the filters are only compared element-wise when flag and size already match
        return !enabled || !filtersSize || DiffChecker.hasChangedElements(current?.filters, updated?.filters)
    }

    companion object {
        /**
         * A null value adds nothing, so the key is left out of the object rather than written as
         * JSON null.
         */
        private fun writeFilters(setting: MotionPushFiltersSetting, builder: JsonObjectBuilder) {
            val value = setting.value
            if (value != null) {
                builder.put(setting.key.name, Json.encodeToJsonElement(DevicePushFilterList.serializer(), value))
            }
        }
    }

    /**
     * The returned lambda does no work until the caller runs it on a builder, so the value is read
     * at that moment, not when mergeRule is called.
     */
    override fun mergeRule(): JsonObjectBuilder.() -> Unit {
        return {
            writeFilters(this@MotionPushFiltersSetting, this)
        }
    }

    override fun pullFrom(serialNumber: String, data: InternalDeviceRemoteSettings, parserContext: DevicePropertyParserContext) {
        // An existing motion object keeps its other fields and only filterList is replaced.
        val motionPushSettings = data.push?.motion?.apply {
            filterList = this@MotionPushFiltersSetting.value
        } ?: MotionPushSetting(filterList = this.value)

        data.push = data.push?.apply {
            motion = motionPushSettings
        } ?: PushSettings(motion = motionPushSettings)
    }

    override fun pushTo(serialNumber: String, data: InternalDeviceRemoteSettings, parserContext: DevicePropertyParserContext) {
        updateValue(data.push?.motion?.filterList)
    }

    /**
     * Any failure, including jsonObject throwing on a non-object element, yields null instead of
     * propagating.
     */
    override fun parseElement(element: JsonElement): DevicePushFilterList? = try {
        Json.decodeFromJsonElement(DevicePushFilterList.serializer(), element.jsonObject)
    } catch (e: Exception) {
        null
    }
}
