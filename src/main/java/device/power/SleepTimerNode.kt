/*
 * Keeps the sleep timer list and moves it between the stored value and three carriers: shadow
 * documents, remote settings and dormancy timing. Shadow transfers run only when isUnlocked holds,
 * and remote-settings transfers run only when isFourthGenEnabled holds. Both write the string from
 * toJsonString and read back through DeviceTimerPeriod.decodeList with limit 1. Dormancy timing
 * carries the list object directly, with no gate. Equality checks go through
 * DeviceTimerList.differs, and mergeRule emits the whole list as a JSON element under the key's
 * name.
 */
package device.power

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import app.device.DormancyTiming
import app.device.ElementDecoder
import app.device.InternalDeviceRemoteSettings
import app.device.MergeableSetting
import app.device.SleepTimerSync
import app.device.isUnlocked
import app.device.readFromShadow
import app.device.DeviceCapabilityChecks
import app.device.writeToShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.DeviceTimerList
import app.device7.DeviceTimerPeriod
import app.device7.StoredValue
import app.diff.RuleEvaluator
import app.diff.mergeField
import device.codec.DevicePropertyParserContext
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import logging.Logger

class SleepTimerNode(
    ioHandler: DeviceModelSource,
    ttlMillis: Long
) : StoredValue<DeviceTimerList?>(
    DevicePropertyKey.SleepTimer,
    ioHandler,
    ttlMillis
), SleepTimerSync, ElementDecoder, MergeableSetting {

    companion object {

        /**
         * When no list is stored this emits nothing. Otherwise it serializes the whole list, which
         * is the shape parseElement decodes.
         */
        private fun writeSleepTimer(
            node: SleepTimerNode,
            builder: JsonObjectBuilder
        ) {
            node.value?.let { value ->
                builder.put(
                    node.key.name, Json.encodeToJsonElement(value)
                )
            }
        }

        /**
         * This is called only inside Logger.debugLazy, so the string is built only when that
         * lambda is evaluated.
         */
        private fun formatSleepTimerLog(
            serialNumber: String,
            data: InternalDeviceRemoteSettings,
            timersJson: String,
            timerList: DeviceTimerList?
        ): String = buildString {
            append(serialNumber)
            append(": ")
            append(data::class.simpleName)
            append(".sleepTimer=")
            append(timersJson)
            append(", t=")
            append(timerList)
        }

        private fun formatSleepTimerState(
            serialNumber: String,
            data: DormancyTiming,
            timerList: DeviceTimerList?
        ): String = buildString {
            append(serialNumber)
            append(": ")
            append(data::class.simpleName)
            append(".sleepTimer=")
            append(timerList)
        }

        private val SleepTimerReader =
            { shadow: IoTDeviceShadow -> shadow.sleepTimer }

    }

    override fun mergeRule(): JsonObjectBuilder.() -> Unit = {
        writeSleepTimer(this@SleepTimerNode, this)
    }

    /**
     * With no stored list, the dormancy data receives an empty list with limit 100 rather than
     * null.
     */
    override fun writeToDormancy(serialNumber: String, data: DormancyTiming, parserContext: DevicePropertyParserContext) {
        val localValue = value ?: DeviceTimerList(
            timers = emptyList(),
            limit = 100
        )
        data.timerList = localValue
    }

    override fun parseElement(element: JsonElement): DeviceTimerList? {
        return try {
            // Any decoding failure, including a non-object element, for which jsonObject throws,
            // is caught and gives null.
            Json.decodeFromJsonElement<DeviceTimerList>(element.jsonObject)
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * Returns true exactly when differs reports no difference between the two lists.
     */
    fun isSameTimer(
        expected: DeviceTimerList?,
        target: DeviceTimerList?
    ): Boolean =
        !DeviceTimerList.differs(expected, target)

    /**
     * The merge covers the four fields named here, each given as a getter and setter lambda pair,
     * and the result is whatever mergeFromSrcToDst returns.
     */
    fun isMergedTimerEqual(
        leftValue: DeviceTimerList?,
        rightValue: DeviceTimerList?
    ): Boolean = RuleEvaluator.mergeFromSrcToDst(leftValue, rightValue) {
        mergeField({ timers }, { timers = it })
        mergeField({ limit }, { limit = it })
        mergeField({ supportEnableAll }, { supportEnableAll = it })
        mergeField({ isAllEnabled }, { isAllEnabled = it })
    }

    override fun pullFrom(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        // With no stored list, this uses an empty list with limit 1, so an unset value still
        // produces a timer string for the shadow.
        val localValue = value ?: DeviceTimerList(
            timers = emptyList(),
            limit = 1
        )
        val timersJson = localValue.toJsonString()
        // The string is built before the check, but it is written into the shadow only for an
        // unlocked device.
        if (isUnlocked(serialNumber, parserContext)) {
            data.writeToShadow { sleepTimer = timersJson }
        }
    }

    override fun pushTo(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        // A locked device leaves the stored value unchanged.
        if (isUnlocked(serialNumber, parserContext)) {
            updateValue(
                DeviceTimerPeriod.decodeList(
                    hex = data.readFromShadow(SleepTimerReader),
                    limit = 1,
                    supportEnableAll = false,
                    isAllEnabled = true
                )
            )
        }
    }

    /**
     * keepExisting and valuesNotEqual always return opposite answers for the same pair, since both
     * rest on isSameTimer.
     */
    override fun keepExisting(expected: DeviceTimerList?, target: DeviceTimerList?): Boolean =
        isSameTimer(
            expected = expected as DeviceTimerList?,
            target = target as DeviceTimerList?
        )

    override fun valuesNotEqual(expected: DeviceTimerList?, target: DeviceTimerList?): Boolean =
        !isSameTimer(
            expected = expected as DeviceTimerList?,
            target = target as DeviceTimerList?
        )

    override fun pullFrom(
        serialNumber: String,
        data: InternalDeviceRemoteSettings,
        parserContext: DevicePropertyParserContext
    ) {
        val localValue = value ?: DeviceTimerList(
            timers = emptyList(),
            limit = 1
        )
        val timersJson = localValue.toJsonString()
        // This path is gated on isFourthGenEnabled rather than isUnlocked. When that check fails,
        // neither the log nor the edit happens.
        if (DeviceCapabilityChecks.isFourthGenEnabled(serialNumber, parserContext)) {
            Logger.debugLazy {
                formatSleepTimerLog(
                    serialNumber = serialNumber,
                    data = data,
                    timersJson = timersJson,
                    timerList = localValue
                )
            }
            // Only the desired settings are edited; the timer string replaces the sleepTimer field
            // there.
            data.editDesiredSettings { it.sleepTimer = timersJson }
        }
    }

    /**
     * Accepts every limit, including zero or a negative value.
     */
    override fun isAtLeastMinimum(limit: Int): Boolean = true

    override fun pushTo(
        serialNumber: String,
        data: InternalDeviceRemoteSettings,
        parserContext: DevicePropertyParserContext
    ) {
        // This reads desiredSettings. A null desiredSettings or sleepTimer reaches decodeList as a
        // null string.
        if (DeviceCapabilityChecks.isFourthGenEnabled(serialNumber, parserContext)) {
            updateValue(
                DeviceTimerPeriod.decodeList(
                    hex = data.desiredSettings?.sleepTimer,
                    limit = 1,
                    supportEnableAll = false,
                    isAllEnabled = true
                )
            )
        }
    }

    override fun readFromDormancy(
        serialNumber: String,
        data: DormancyTiming,
        parserContext: DevicePropertyParserContext
    ) {
        // The list is copied as it is, so a null timerList clears the stored value.
        val timerList: DeviceTimerList? = data.timerList
        Logger.debugLazy {
            formatSleepTimerState(serialNumber, data, timerList)
        }
        updateValue(timerList)
    }
}
