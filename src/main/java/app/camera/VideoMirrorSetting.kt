/*
 * Keeps the video mirror state, a horizontal and a vertical flag, as a stored VideoMirrorMode and
 * syncs it with the device shadow, desired remote settings, the cloud config and JSON. Every
 * external channel carries a single flip flag. Outgoing writes take the vertical flag, and each
 * incoming read builds VideoMirrorMode(flag, null). Shadow exchange requires isUnlocked,
 * remote-settings exchange requires isFourthGenEnabled, and config exchange has no check. Change
 * detection and merging work flag by flag, horizontal first, then vertical.
 */
package app.camera

import app.device.DeviceCapabilityChecks
import app.device.ElementDecoder
import app.device.FeatureSetting
import app.device.isUnlocked
import app.device.readFromShadow
import app.device.writeToShadow
import app.device.InternalDeviceDesiredSettings
import app.device.InternalDeviceRemoteSettings
import app.device.MergeableSetting
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import app.device7.VideoMirrorMode
import app.diff.DiffChecker
import app.diff.MergeTarget
import app.diff.RuleEvaluator
import app.diff.mergeField
import a4x.http.api.A4xDeviceConfig
import device.codec.DevicePropertyParserContext
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

/**
 * 翻转镜像设置 (horizontal + vertical).
 */
class VideoMirrorSetting(
    ioHandler: DeviceModelSource,
    ttlMillis: Long
) : StoredValue<VideoMirrorMode?>(
    key = DevicePropertyKey.VideoMirrorMode,
    ioHandler = ioHandler,
    ttlMillis = ttlMillis,
),
    MergeableSetting,
    ElementDecoder,
    FeatureSetting {

    /**
     * Nothing is added when the value is null, so the built object lacks this key.
     */
    private fun writeSettingsTo(setting: VideoMirrorSetting, builder: JsonObjectBuilder) {
        val mode = setting.value
        if (mode != null) {
            builder.put(
                setting.key.name,
                Json.encodeToJsonElement(mode)
            )
        }
    }

    /**
     * Only the vertical flag is sent; desired settings receive nothing from the horizontal flag.
     */
    private fun applyMirrorValue(
        mode: VideoMirrorMode,
        settings: InternalDeviceDesiredSettings
    ) {
        settings.flip = mode.vertical
    }

    /**
     * Callers check that vertical is non-null before calling, so a null is never written to flip
     * from here.
     */
    private fun writeMirrorToShadow(mode: VideoMirrorMode, shadow: IoTDeviceShadow) {
        shadow.flip = mode.vertical
    }

    /**
     * These two extractors give contentChanged the horizontal flag, then the vertical flag, to
     * compare.
     */
    private fun extractFirstFlag(mirror: VideoMirrorMode): Boolean? {
        return mirror.horizontal
    }

    private fun extractSecondFlag(mirror: VideoMirrorMode): Boolean? {
        return mirror.vertical
    }

    private fun readMergeFlag(mirror: VideoMirrorMode): Boolean? {
        return mirror.horizontal
    }

    private fun writeMergeFlag(mirror: VideoMirrorMode, flag: Boolean) {
        mirror.horizontal = flag
    }

    private fun readSecondMergeFlag(mirror: VideoMirrorMode): Boolean? {
        return mirror.vertical
    }

    private fun writeSecondMergeFlag(mirror: VideoMirrorMode, flag: Boolean) {
        mirror.vertical = flag
    }

    private fun readMirrorFlagFromShadow(shadow: IoTDeviceShadow): Boolean? {
        return shadow.flip
    }

    /**
     * Merges the horizontal flag, then the vertical flag, each with a reader and writer for the
     * same field.
     */
    private fun mergeSettingsFrom(target: MergeTarget<VideoMirrorMode>) {
        target.mergeField(::readMergeFlag, ::writeMergeFlag)
        target.mergeField(::readSecondMergeFlag, ::writeSecondMergeFlag)
    }

    fun contentChanged(
        old: VideoMirrorMode,
        new: VideoMirrorMode
    ): Boolean {
        return DiffChecker.hasChangedProperty(
            old,
            new,
            listOf(::extractFirstFlag, ::extractSecondFlag)
        )
    }

    fun isSameItem(
        old: VideoMirrorMode?,
        newValue: VideoMirrorMode?
    ): Boolean {
        return RuleEvaluator.mergeFromSrcToDst(old, newValue, ::mergeSettingsFrom)
    }

    override fun parseElement(element: JsonElement): VideoMirrorMode? {
        return try {
            Json.decodeFromJsonElement<VideoMirrorMode>(element.jsonObject)
        } catch (_: Exception) {
            null
        }
    }

    override fun mergeRule(): JsonObjectBuilder.() -> Unit = { writeSettingsTo(this@VideoMirrorSetting, this) }

    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        val mode = value
        // The shadow is written only when the vertical flag is known and isUnlocked
        // passes; otherwise it is left untouched.
        if (mode != null && mode.vertical != null && isUnlocked(serialNumber, parserContext)) {
            data.writeToShadow { writeMirrorToShadow(mode, this) }
        }
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        val flipped = data.readFromShadow { readMirrorFlagFromShadow(this) }
        // A missing flip flag or a failed isUnlocked check leaves the stored value untouched.
        if (flipped != null && isUnlocked(serialNumber, parserContext)) {
            // The mode passed to updateValue holds the shadow flag as its first constructor
            // argument and null as its second.
            updateValue(VideoMirrorMode(flipped, null))
        }
    }

    /**
     * Both arguments are taken as non-null VideoMirrorMode, so callers must not pass null here.
     */
    override fun valuesNotEqual(currentValue: VideoMirrorMode?, newValue: VideoMirrorMode?): Boolean = contentChanged(currentValue!!, newValue!!)

    /**
     * The new value fills isSameItem's old parameter and the current value its newValue parameter,
     * the reverse of their names.
     */
    override fun keepExisting(newValue: VideoMirrorMode?, currentValue: VideoMirrorMode?): Boolean = isSameItem(newValue, currentValue)

    override fun pullFrom(serialNumber: String, data: InternalDeviceRemoteSettings, parserContext: DevicePropertyParserContext) {
        val mode = value
        // Unlike the shadow path, this path is checked with isFourthGenEnabled, not isUnlocked,
        // and it writes through editDesiredSettings.
        if (mode != null && mode.vertical != null && DeviceCapabilityChecks.isFourthGenEnabled(serialNumber, parserContext)) {
            data.editDesiredSettings { applyMirrorValue(mode, it) }
        }
    }

    /**
     * Returns true for every level passed.
     */
    override fun isAtLeastMinimum(level: Int): Boolean {
        return true
    }

    // mirrorFlip: 1 = flipped, any other number = not flipped, null = unknown.
    override fun applyConfig(serialNumber: String, data: A4xDeviceConfig, parserContext: DevicePropertyParserContext) {
        // This path has no capability check and calls updateValue even when mirrorFlip is null;
        // for example, mirrorFlip 2 gives false and stores a not-flipped mode.
        val flipped = data.mirrorFlip?.equals(1)
        updateValue(VideoMirrorMode(flipped, null))
    }

    override fun pushTo(serialNumber: String, data: InternalDeviceRemoteSettings, parserContext: DevicePropertyParserContext) {
        val desired = data.desiredSettings
        // A missing desiredSettings object and a missing flip flag both skip the update.
        val flipped = desired?.flip
        if (flipped != null && DeviceCapabilityChecks.isFourthGenEnabled(serialNumber, parserContext)) {
            updateValue(VideoMirrorMode(flipped, null))
        }
    }

    override fun fillConfig(serialNumber: String, data: A4xDeviceConfig, parserContext: DevicePropertyParserContext) {
        val mode = value
        // Only the vertical flag reaches mirrorFlip, as 1 or 0; when it is null, mirrorFlip keeps
        // whatever the config already held.
        val flipped = mode?.vertical
        if (flipped != null) {
            data.mirrorFlip = if (flipped == true) 1 else 0
        }
    }
}
