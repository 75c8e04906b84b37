/*
 * Keeps the motion detection zone as a stored DeviceMotionZone and converts it to and from three
 * shadow encodings: a set of grid indices (zone), an integer bitmask (zone2) and an encoded
 * polygon string (zone3). The parser context's ability flags pick the format, with zone3 taking
 * precedence over zone2 and zone2 over zone. pushTo reads the shadow into the stored value, and
 * pullFrom writes the stored value back into the one chosen field. applyParsedZone stores a
 * default and then writes it out, in that order, and both directions return early for serial
 * numbers where isKnownModel is true.
 */
package app.motion

import app.device.ElementDecoder
import app.device.readFromShadow
import app.device.writeToShadow
import app.device7.DeviceModelSource
import app.device7.DeviceMotionZone
import app.device7.DeviceMotionZonePolygon
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import app.device7.isKnownModel
import app.diff.DiffChecker
import device.codec.DevicePropertyParserContext
import iot.shadow.DeviceMotionSettings
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import logging.Logger

internal class MotionZoneHandler(
    ioHandler: DeviceModelSource,
    synchronizationTimeoutMillis: Long
) : StoredValue<DeviceMotionZone>(DevicePropertyKey.MotionZone, ioHandler, synchronizationTimeoutMillis),
    ElementDecoder {

    /**
     * Any decoding failure, including a non-object element, yields null instead of throwing.
     */
    override fun parseElement(element: JsonElement): DeviceMotionZone? {
        return try {
            Json.decodeFromJsonElement<DeviceMotionZone>(element.jsonObject)
        } catch (e: Exception) {
            null
        }
    }

    override fun mergeRule(): JsonObjectBuilder.() -> Unit =
        { writeZoneState(h = this) }

    /**
     * Both arguments are unwrapped with !!, so callers must pass non-null zones.
     */
    override fun valuesNotEqual(old: DeviceMotionZone?, new: DeviceMotionZone?): Boolean =
        isZoneChanged(old = old!!, updated = new!!)

    private fun writeZoneState(h: JsonObjectBuilder) {
        value?.let { h.put(key.name, Json.encodeToJsonElement(it)) }
    }

    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        if (serialNumber.isKnownModel()) return
        when {
            // Only the first supported format in the order zone3, zone2, zone is written, so a
            // device reporting all three gets only zone3.
            parserContext.isZone3Supported -> {
                val zone = value
                // A missing zone is logged and leaves the shadow untouched, whereas the other two
                // formats write an empty value.
                if (zone == null) {
                    Logger.errorLazy { zoneInvalidMessage(serialNumber = serialNumber) }
                    return
                }
                val encodedZone = zone.encodePolygons()
                data.writeToShadow { writeStringToShadow(zone = encodedZone) }
            }
            parserContext.isZone2Supported -> {
                // With no stored value the bitmask is built from an empty index list.
                val zone = value?.gridIndices ?: listOf()
                val zone2 = toBitmask(zone)
                data.writeToShadow { writeIntToShadow(zone = zone2) }
            }
            parserContext.isZoneSupported -> {
                // Indices are narrowed to Int and deduplicated by the set; with no stored value an
                // empty set is written.
                val rawZone = value?.gridIndices?.map { it.toInt() }
                val zone = rawZone?.toSet() ?: emptySet()
                data.writeToShadow { writeSetToShadow(zone = zone) }
            }
        }
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        if (serialNumber.isKnownModel()) return
        // Collects grid indices from the older formats. Each later read overwrites it, so zone2
        // wins over zone when both are supported, and the result serves only as a fallback for
        // zone3.
        var zone = listOf<UInt>()

        if (parserContext.isZoneSupported) {
            zone = data.readFromShadow { readSetFromShadow() }
                ?.map { it.toUInt() }
                ?.toList() ?: listOf()
        }

        if (parserContext.isZone2Supported) {
            zone = flagsToList(data.readFromShadow { readIntFromShadow })
        }

        // zone3 takes precedence: a null or empty string is logged and the method returns without
        // changing the stored value.
        if (parserContext.isZone3Supported) {
            val zone3 = data.readFromShadow { readStringFromShadow }
            if (zone3 == null || zone3.isEmpty()) {
                Logger.errorLazy { zoneInvalidMessage(serialNumber = serialNumber) }
                return
            }
            val polygons = zone3.decodePolygons()
            // Decoded grid indices win. When the string carries none, the indices read from zone2
            // or zone above are used, for example an empty list if neither older format is
            // supported.
            val newZone = DeviceMotionZone(
                version = polygons.version,
                gridIndices = polygons.gridIndices ?: zone.toMutableList(),
                polygons = polygons.polygons
            )
            updateValue(newValue = newZone)
            return
        }

        // Reached only without zone3 support; stores version 2 with the indices decoded from the
        // bitmask.
        if (parserContext.isZone2Supported) {
            val newZone = DeviceMotionZone(
                version = 2,
                gridIndices = zone
            )
            updateValue(newValue = newZone)
            return
        }

        // Reached only with plain zone support and stores version 1; with no format supported the
        // stored value is left unchanged.
        if (parserContext.isZoneSupported) {
            val newZone = DeviceMotionZone(
                version = 1,
                gridIndices = zone
            )
            updateValue(newValue = newZone)
            return
        }
    }

    /**
     * The default for the newest supported format replaces the stored zone and is pushed to the
     * shadow at once. For a known model the value still changes, but pullFrom writes
     * nothing.
     */
    fun applyParsedZone(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // Null when no format is supported, in which case neither the value nor the shadow
        // changes.
        val defaultZone = MotionZoneHandler.createDefault(parserContext = parserContext)
        if (defaultZone != null) {
            updateValue(newValue = defaultZone)
            pullFrom(serialNumber = serialNumber, data = data, parserContext = parserContext)
        }
    }

    companion object {
        /**
         * Reports whether the field for the newest supported format is absent. An empty string or
         * set also counts as empty but a zone2 of 0 does not, and with no format supported the
         * data always counts as empty.
         */
        fun isEmptyData(data: ShadowDocument, parserContext: DevicePropertyParserContext): Boolean = when {
            parserContext.isZone3Supported -> data.readFromShadow { readStringFromShadow }.isNullOrEmpty()
            parserContext.isZone2Supported -> data.readFromShadow { readIntFromShadow } == null
            parserContext.isZoneSupported -> data.readFromShadow { readSetFromShadow() }.isNullOrEmpty()
            else -> true
        }

        fun createDefault(parserContext: DevicePropertyParserContext): DeviceMotionZone? = when {
            // zone3 defaults to no polygons and no grid indices, while zone2 and zone share the
            // same twelve indices 0 through 11.
            parserContext.isZone3Supported -> DeviceMotionZone(version = 3, polygons = listOf())
            parserContext.isZone2Supported -> DeviceMotionZone(
                version = 2, gridIndices = listOf(
                    0u, 1u, 2u, 3u,
                    4u, 5u, 6u, 7u,
                    8u, 9u, 10u, 11u
                )
            )
            // Default for zone1
            parserContext.isZoneSupported -> DeviceMotionZone(
                version = 1, gridIndices = listOf(
                    0u, 1u, 2u, 3u,
                    4u, 5u, 6u, 7u,
                    8u, 9u, 10u, 11u
                )
            )
            else -> null
        }
    }
}

private fun IoTDeviceShadow.readSetFromShadow(): Set<Int>? = motion?.zone

private val IoTDeviceShadow.readIntFromShadow: Int? get() = motion?.zone2

private val IoTDeviceShadow.readStringFromShadow: String? get() = motion?.zone3

/**
 * Each flag is false when the context has no ability, so a missing ability behaves like no
 * support.
 */
private val DevicePropertyParserContext.isZone3Supported: Boolean
    get() = ability?.isZone3Supported == true

private val DevicePropertyParserContext.isZone2Supported: Boolean
    get() = ability?.isZone2Supported == true

private val DevicePropertyParserContext.isZoneSupported: Boolean
    get() = ability?.isZoneSupported == true

private fun zoneInvalidMessage(serialNumber: String) = "$serialNumber.zone3 is invalid"

// Element comparisons only run once version and list sizes already match
private fun isZoneChanged(old: DeviceMotionZone, updated: DeviceMotionZone): Boolean {
    // Sizes compare as nullable values, so two null lists match while null against an empty list
    // counts as a change. Example: version 2 with 12 indices against version 2 with 11 returns
    // true without any element check.
    if (old.version == updated.version &&
        old.gridIndices?.size == updated.gridIndices?.size &&
        old.polygons?.size == updated.polygons?.size
    ) {
        // Polygons are compared with areEquivalent rather than equals; the zone counts as
        // unchanged only when neither list shows a changed element.
        if (!DiffChecker.hasChangedElements(old.gridIndices, updated.gridIndices) &&
            !DiffChecker.hasChangedElements(old.polygons, updated.polygons, DeviceMotionZonePolygon::equalZones)
        ) {
            return false
        }
    }
    return true
}

private fun DeviceMotionZonePolygon.equalZones(other: DeviceMotionZonePolygon): Boolean =
    DeviceMotionZonePolygon.areEquivalent(this, other)

private fun IoTDeviceShadow.writeStringToShadow(zone: String?) {
    // Edits the existing motion settings in place, or creates settings holding only this field
    // when the shadow has none; the two writers below follow the same pattern.
    motion = motion?.apply { this.zone3 = zone } ?: DeviceMotionSettings(zone3 = zone)
}

private fun IoTDeviceShadow.writeIntToShadow(zone: Int) {
    motion = motion?.apply { this.zone2 = zone } ?: DeviceMotionSettings(zone2 = zone)
}

private fun IoTDeviceShadow.writeSetToShadow(zone: Set<Int>) {
    motion = motion?.apply { this.zone = zone } ?: DeviceMotionSettings(zone = zone)
}
