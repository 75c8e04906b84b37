/*
 * Keeps a DeviceSpeakerVolume in step with three outside forms: the shadow's UInt speakerVolume,
 * desiredSettings.speakerVolume of InternalDeviceRemoteSettings, and voiceVolume of
 * A4xDeviceConfig. The inbound paths (pushTo and applyConfig) wrap the level they read in a
 * DeviceSpeakerVolume with the fixed bounds 0..100 and call updateValue. The outbound paths
 * (pullFrom and fillConfig) write a current level only when it lies within 0..100, and log a
 * warning otherwise. Shadow transfers run only when isUnlocked holds, and remote-settings
 * transfers only when isContextEnabled holds. mergeRule, valuesNotEqual and keepExisting supply
 * the JSON output and the merge and change rules.
 */
package app.settings

import app.device.ElementDecoder
import app.device.FeatureSetting
import app.device.InternalDeviceRemoteSettings
import app.device.MergeableSetting
import app.device.DeviceCapabilityChecks
import app.device.isUnlocked
import app.device.readFromShadow
import app.device.writeToShadow
import app.diff.DiffChecker
import app.diff.RuleEvaluator
import app.diff.mergeField
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.DeviceSpeakerVolume
import app.device7.StoredValue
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
import logging.Logger

internal class SpeakerVolume(ioHandler: DeviceModelSource, ttlMillis: Long) :
    StoredValue<DeviceSpeakerVolume>(DevicePropertyKey.SpeakerVolume, ioHandler, ttlMillis),
    MergeableSetting,
    ElementDecoder,
    FeatureSetting {

    override fun parseElement(element: JsonElement): DeviceSpeakerVolume? =
        try {
            // Any failure, such as a non-object element or a missing or mistyped field, is turned
            // into null instead of being thrown.
            Json.decodeFromJsonElement<DeviceSpeakerVolume>(element.jsonObject)
        } catch (e: Exception) {
            null
        }

    override fun mergeRule(): (JsonObjectBuilder) -> Unit =
        { builder ->
            value?.also {
                // A null value adds nothing, so key.name is then absent from the built object.
                builder.put(key.name, Json.encodeToJsonElement(it))
            }
        }

    override fun valuesNotEqual(first: DeviceSpeakerVolume?, previous: DeviceSpeakerVolume?): Boolean =
        DiffChecker.hasChangedProperty(
            first,
            previous,
            listOf<DeviceSpeakerVolume.() -> Int?>(
                { minVolume },
                { maxVolume },
                { currentVolume }))

    /**
     * currentVolume is the only field handed to the merge, as a getter and setter pair.
     */
    override fun keepExisting(first: DeviceSpeakerVolume?, previous: DeviceSpeakerVolume?): Boolean =
        RuleEvaluator.mergeFromSrcToDst(first, previous) {
            mergeField(
                { currentVolume },
                { currentVolume = it })
        }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // UInt.toInt wraps values above Int.MAX_VALUE, so 4294967295u would become -1. A missing
        // shadow volume still yields an object, with currentVolume set to null.
        val speaker = data
            .readFromShadow { readVolumeFromShadow(this) }
            ?.toInt()
            .let { currentVolume ->

                DeviceSpeakerVolume(
                    minVolume = MinimumVolume,
                    maxVolume = MaximumVolume,
                    currentVolume = currentVolume)
            }

        when {
            // The shadow is read either way, but the result is stored only when the serial is
            // unlocked.
            isUnlocked(serialNumber, parserContext) -> updateValue(speaker)
        }
    }

    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        val volume = value
        when {
            isUnlocked(serialNumber, parserContext) -> {
                // A null value or level maps to -1, which is out of range, so nothing is written.
                // For example, a level of 150 is logged as "(150) is out of range!".
                val raw = volume?.currentVolume ?: -1
                when {
                    raw in MinimumVolume..MaximumVolume -> data.writeToShadow { writeVolume(volume, this) }

                    else -> Logger.warningLazy {
                        "$serialNumber: ${data::class.simpleName}.speakerVolume($raw) is out of range!"
                    }
                }
            }
        }
    }

    override fun pushTo(
        serialNumber: String,
        data: InternalDeviceRemoteSettings,
        parserContext: DevicePropertyParserContext,
    ) {

        val speaker = data
            .desiredSettings
            ?.speakerVolume
            ?.toInt()
            .let { currentVolume ->

                DeviceSpeakerVolume(
                    minVolume = MinimumVolume,
                    maxVolume = MaximumVolume,
                    currentVolume = currentVolume)
            }

        when {
            // The gate is the same as for pullFrom of InternalDeviceRemoteSettings.
            DeviceCapabilityChecks.isContextEnabled(serialNumber, parserContext) -> updateValue(speaker)
        }
    }

    override fun pullFrom(
        serialNumber: String,
        data: InternalDeviceRemoteSettings,
        parserContext: DevicePropertyParserContext,
    ) {
        val volume = value
        when {
            DeviceCapabilityChecks.isContextEnabled(serialNumber, parserContext) -> {
                val raw = volume?.currentVolume ?: -1
                when {
                    // raw is known to be within 0..100 here, so toUInt keeps the same number.
                    raw in MinimumVolume..MaximumVolume -> data.editDesiredSettings {
                        it.speakerVolume = raw.toUInt()
                    }

                    else -> Logger.warningLazy {
                        "$serialNumber: ${data::class.simpleName}.speakerVolume($raw) is out of range!"
                    }
                }
            }
        }
    }

    /**
     * Every value is accepted.
     */
    override fun isAtLeastMinimum(value: Int): Boolean =
        true

    override fun applyConfig(
        serialNumber: String,
        data: A4xDeviceConfig,
        parserContext: DevicePropertyParserContext,
    ) {
        // voiceVolume is stored as given, without a range check and without any gate.
        DeviceSpeakerVolume(
            minVolume = MinimumVolume,
            maxVolume = MaximumVolume,
            currentVolume = data.voiceVolume)
            .let(::updateValue)
    }

    override fun fillConfig(serialNumber: String, data: A4xDeviceConfig, parserContext: DevicePropertyParserContext) {
        val volume = value
        // Unlike pullFrom, a missing level defaults to MinimumVolume here. It therefore counts as
        // in range, and voiceVolume is set to null rather than a warning being logged.
        when (val raw = volume?.currentVolume ?: MinimumVolume) {
            in MinimumVolume..MaximumVolume -> data.voiceVolume = volume?.currentVolume
            else -> Logger.warningLazy {
                "$serialNumber: ${data::class.simpleName}.speakerVolume($raw) is out of range!"
            }
        }
    }

    companion object {

        private val MinimumVolume: Int =
            0

        private val MaximumVolume: Int =
            100

        private fun readVolumeFromShadow(shadow: IoTDeviceShadow): UInt? =
            shadow.speakerVolume

        private fun writeVolume(volume: DeviceSpeakerVolume?, shadow: IoTDeviceShadow) {
            // A null volume or level clears the shadow field to null.
            shadow.speakerVolume = volume
                ?.currentVolume
                ?.toUInt()
        }
    }
}
