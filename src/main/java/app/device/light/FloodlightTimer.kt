/*
 * Holds the floodlight timer, which is made of manual and pir flags, a trigger mode and a schedule
 * list, and moves it between the store, a JSON merge object and the lightTimer block of the
 * shadow. On the merge side the whole object is encoded and decoded as JSON, then compared and
 * merged field by field. pullFrom encodes the schedule with DeviceTimerPeriod and then either
 * updates an existing shadow block in place or creates a new one. pushTo decodes the block back
 * and turns the numeric trigger type into a NightMode.
 */
package app.device.light

import app.device.ElementDecoder
import app.device.readFromShadow
import app.device.writeToShadow
import app.device7.DeviceFloodlightTimer
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.DeviceTimerList
import app.device7.DeviceTimerPeriod
import app.device7.NightMode
import app.device7.StoredValue
import app.diff.RuleEvaluator
import app.diff.mergeField
import device.codec.DevicePropertyParserContext
import iot.shadow.DeviceLightTimerSettings
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

internal class FloodlightTimer(
    ioHandler: DeviceModelSource,
    ttl: Long
) : StoredValue<DeviceFloodlightTimer>(DevicePropertyKey.FloodlightTimer, ioHandler, ttl), ElementDecoder {

    // ═══════════════════════════════════════════════════════════════════
    // 合并规则
    // ═══════════════════════════════════════════════════════════════════

    override fun mergeRule(): JsonObjectBuilder.() -> Unit = {
        val timer = value
        if (timer != null) {
            // When value is null nothing is put, so the key is left out of the merge object.
            put(key.name, Json.encodeToJsonElement(timer))
        }
    }

    /**
     * Schedules are compared through DeviceTimerList.differs. A null timer counts as
     * having every field null.
     */
    override fun valuesNotEqual(a: DeviceFloodlightTimer?, b: DeviceFloodlightTimer?): Boolean =
        a?.manual != b?.manual
                || a?.pir != b?.pir
                || a?.pirTriggerType != b?.pirTriggerType
                || DeviceTimerList.differs(a?.scheduler, b?.scheduler)

    /**
     * Copies manual, pir, pirTriggerType and scheduler one by one through RuleEvaluator; its result
     * is returned as is.
     */
    override fun keepExisting(a: DeviceFloodlightTimer?, b: DeviceFloodlightTimer?): Boolean =
        RuleEvaluator.mergeFromSrcToDst(a, b) {
            // Each mergeField pairs a getter with a setter for one field. Keep these four in step
            // with the fields compared in valuesNotEqual, or a change could be detected without
            // being merged, or merged without being detected.
            mergeField({ manual }, { manual = it })
            mergeField({ pir }, { pir = it })
            mergeField({ pirTriggerType }, { pirTriggerType = it })
            mergeField({ scheduler }, { scheduler = it })
        }

    override fun parseElement(element: JsonElement): DeviceFloodlightTimer? =
        try {
            // Any failure, whether a non-object element or a field that does not decode, yields
            // null instead of throwing.
            Json.decodeFromJsonElement<DeviceFloodlightTimer>(element.jsonObject)
        } catch (e: Exception) {
            null
        }

    // ═══════════════════════════════════════════════════════════════════
    // 分发规则注册
    // ═══════════════════════════════════════════════════════════════════

    override fun pullFrom(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        val timer = value
        // With no stored timer or no schedule, an empty list is encoded instead, so the shadow's
        // scheduler is replaced rather than kept.
        val scheduler = timer?.scheduler ?: DeviceTimerList(emptyList(), 2)
        val encodedScheduler = DeviceTimerPeriod.encodeTimerList(scheduler)
        data.writeToShadow {
            // An existing block is changed in place, so any of its fields not set here keep their
            // values; a new block is built only when there is none.
            var settings = lightTimer
            if (settings != null) {
                // With no stored timer, manual, pir and pirTriggerType are all set to null.
                settings.manual = timer?.manual
                settings.pir = timer?.pir
                // The trigger mode is written as its code converted to UInt, the same unsigned
                // form that pushTo matches on.
                settings.pirTriggerType = timer?.pirTriggerType?.code?.toUInt()
                settings.scheduler = encodedScheduler
            } else {
                settings = DeviceLightTimerSettings(
                    timer?.manual,
                    timer?.pir,
                    timer?.pirTriggerType?.code?.toUInt(),
                    encodedScheduler
                )
            }
            // This assignment stores the newly built block; in the in-place branch it assigns the
            // same object back.
            lightTimer = settings
        }
    }

    override fun pushTo(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        // A missing block leaves light null, so the stored timer has null manual and pir,
        // NightMode.Default, and whatever decodeList returns for a null schedule.
        val light = data.readFromShadow { lightTimer }
        // 触发类型码：1 为常亮，2 为夜间，其余为默认
        val nightMode = when (light?.pirTriggerType) {
            1u -> NightMode.Always
            2u -> NightMode.Night
            else -> NightMode.Default
        }

        this.updateValue(
            DeviceFloodlightTimer(
                light?.manual,
                light?.pir,
                nightMode,
                DeviceTimerPeriod.decodeList(light?.scheduler, 2, false, true)
            )
        )
    }

}
