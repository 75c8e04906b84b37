/*
 * Keeps a single DeviceOtaDetailInfo value that holds a device's firmware versions, upgrade stage,
 * progress and flags. It rebuilds that value from several inputs: a shadow document, raw device
 * info, an OtaStatusInfo result, an OtaDetail record and an A4xRawDeviceNode. Each input handler
 * reads the stored value first, takes each field from the incoming data or falls back to the
 * stored field, and passes a whole new object to updateValue. Registry listener changes go through
 * onItemsChanged, which picks the target version again from the DeviceUpgradePatch listeners.
 * Values move to and from JSON with kotlinx serialization, and isEquivalent decides whether two
 * values differ.
 */
package app.ota.detail

import a4x.http.api.OtaDetail
import a4x.http.api.OtaStatusInfo
import a4x.http.api.A4xRawDeviceNode
import a4x.http.api.isIncompleteAddress
import a4x.http.api.isLocationEmpty
import devices2.DeviceUpgradePatch
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialEvent
import devices2.RawDeviceInfo
import app.diff.DiffChecker
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import app.device7.DeviceFirmwareVersion
import app.device7.DeviceModelSource
import app.device7.DeviceModelUtils
import app.device7.DeviceOtaDetailInfo
import app.device7.DevicePropertyKey
import app.observer.ListenableRequest
import app.observer.ObserverRegistry
import app.device.CounterListener
import app.device.DeviceNodeProperty
import app.device.DiffCallback
import app.device.ElementDecoder
import app.device.WritableProperty
import app.device.readFromShadow
import iot.shadow.ShadowDocument

/**
 * Registered under DevicePropertyKey.OtaDetailInfo; the constructor's key is passed on to
 * ListenableRequest and is not kept as a property here.
 */
class OtaDetailHandler(
    ioHandler: DeviceModelSource,
    registry: ObserverRegistry,
    key: Long,
) : ListenableRequest<DeviceOtaDetailInfo>(
    DevicePropertyKey.OtaDetailInfo,
    ioHandler,
    key,
    registry = registry,
),
    ElementDecoder,
    DeviceNodeProperty,
    CounterListener,
    WritableProperty,
    DiffCallback {

    /**
     * Runs once, at construction, before any of the handlers below can be called.
     */
    init { registerSelf() }

    /** The upgrade paths the registry holds. */
    private val patches get() = listeners?.filterIsInstance<DeviceUpgradePatch>()

    /**
     * Runs when the registry's listeners change and only changes newestVersion and the fields
     * derived from it; any missing piece below ends the call with no update.
     */
    override fun onItemsChanged() {
        val current = value ?: return
        val activeListeners = patches ?: return
        val currentVersion = current.currentVersion ?: return
        val newestVersion = current.newestVersion ?: return
        // Unlike the input handlers, this path needs both versions and a non-null choice before it
        // goes on.
        val targetVersion = chooseUpdate(
            serialNumber,
            currentVersion,
            newestVersion,
            activeListeners,
        ) ?: return
        // Nothing to update when the chosen version is already the stored newest one
        if (current.newestVersion?.code == targetVersion.code) return
        // The stored isUpgrading wins here, and isActiveStep is used only when it is null; the
        // shadow handler uses the opposite order. releaseNote is reset to an empty list.
        updateValue(
            DeviceOtaDetailInfo(
                stages = current.stages,
                currentVersion = currentVersion,
                newestVersion = targetVersion,
                stage = current.stage,
                progress = current.progress,
                forceUpgradeNeeded = current.forceUpgradeNeeded ?: false,
                upgradable = isNewer(currentVersion, targetVersion),
                isUpgrading = current.isUpgrading ?: isActiveStep(current.stage),
                failReason = current.failReason,
                releaseNote = emptyList(),
            ),
        )
    }

    /**
     * The returned lambda reads value when it runs, not when mergeRule is called, so it writes
     * whatever is stored at merge time.
     */
    override fun mergeRule(): JsonObjectBuilder.() -> Unit = { writeDetail(this) }

    private fun writeDetail(h: JsonObjectBuilder) {
        // With no stored value nothing is put, so the merged object has no entry for this key.
        val value = this.value ?: return
        h.put(key.name, Json.encodeToJsonElement(value))
    }

    override fun parseElement(element: JsonElement): DeviceOtaDetailInfo? {
        // element.jsonObject throws for an element that is not a JSON object, and the catch turns
        // that into null as well.
        return try {
            Json.decodeFromJsonElement<DeviceOtaDetailInfo>(element.jsonObject)
        } catch (e: Exception) {
            // Every decoding failure gives null instead of an exception to the caller.
            null
        }
    }

    /**
     * Returns true when isEquivalent finds any difference between the two values.
     */
    override fun valuesNotEqual(
        oldValue: DeviceOtaDetailInfo?,
        newValue: DeviceOtaDetailInfo?,
    ): Boolean = isEquivalent(oldValue, newValue)

    /**
     * isStrictlyEqual returns false for every pair, so keepExisting is false for all inputs.
     */
    override fun keepExisting(
        currentValue: DeviceOtaDetailInfo?,
        incomingValue: DeviceOtaDetailInfo?,
    ): Boolean = isStrictlyEqual(currentValue, incomingValue)

    /**
     * Accepts every code, including zero and negative values.
     */
    override fun isAtLeastMinimum(code: Int) = true

    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // Only records the event; the stored detail is left unchanged on this path.
        recordSerialEvent(serialNumber, data)
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        val current = value
        // A stage read from the shadow document wins; the stored stage is used only when toStatus
        // gives null.
        val stage = toStatus(data) ?: current?.stage
        // A ROM version read from the shadow replaces the stored current version whenever it
        // parses.
        val currentVersion = parseShortVersion(data.readFromShadow { romVersion })
            ?: current?.currentVersion
        // currentVersion and patches may both be null here, and the result is stored even when it
        // is null.
        val targetVersion = chooseUpdate(
            serialNumber,
            currentVersion,
            current?.newestVersion,
            patches,
        )
        // failReason is always taken again from the shadow document, so a null from toErrorCode
        // clears an earlier reason.
        updateValue(
            DeviceOtaDetailInfo(
                stages = current?.stages ?: stepsFor(ioHandler.generation, serialNumber, parserContext.ability),
                currentVersion = currentVersion,
                newestVersion = targetVersion,
                stage = stage,
                progress = progressOf(
                    stage,
                    current?.progress,
                    serialNumber,
                    parserContext.ability,
                ),
                forceUpgradeNeeded = current?.forceUpgradeNeeded ?: false,
                upgradable = isNewer(currentVersion, targetVersion),
                isUpgrading = isActiveStep(stage) ?: current?.isUpgrading,
                failReason = toErrorCode(data),
                releaseNote = emptyList(),
            ),
        )
    }

    override fun onRawDevice(serialNumber: String, data: RawDeviceInfo, parserContext: DevicePropertyParserContext) {
        // Only an explicit true skips; a null onAddx goes on.
        if (data.onAddx == true) return
        // Handles only devices that are not known models; the OtaStatusInfo and OtaDetail handlers
        // take only known models.
        if (DeviceModelUtils.isKnownModel(serialNumber)) return
        val current = value
        // A null code counts as 0 in the comparison below. For example, a stored code of 120 and a
        // reported 110 keep the stored version, while a tie or a missing stored version uses the
        // reported one, which may itself be null.
        val reportedVersion = parseShortVersion(data.currentFirmware)
        // Keep the stored version when it is newer than the reported one
        val currentVersion = if ((current?.currentVersion?.code ?: 0) > (reportedVersion?.code ?: 0)) {
            current?.currentVersion
        } else {
            reportedVersion
        }
        // A newest firmware that parses takes priority; the stored newestVersion is used only when
        // parsing gives null.
        val targetVersion = chooseUpdate(
            serialNumber,
            currentVersion,
            parseShortVersion(data.newestFirmware) ?: current?.newestVersion,
            patches,
        )
        // This input carries no stage, so the stored stage goes unchanged into progressOf and
        // isActiveStep.
        val stage = current?.stage
        updateValue(
            DeviceOtaDetailInfo(
                stages = current?.stages ?: stepsFor(ioHandler.generation, serialNumber, parserContext.ability),
                currentVersion = currentVersion,
                newestVersion = targetVersion,
                stage = stage,
                progress = progressOf(
                    stage,
                    current?.progress,
                    serialNumber,
                    parserContext.ability
                ),
                forceUpgradeNeeded = current?.forceUpgradeNeeded ?: false,
                upgradable = isNewer(currentVersion, targetVersion),
                isUpgrading = current?.isUpgrading ?: isActiveStep(stage),
                failReason = current?.failReason,
                releaseNote = emptyList(),
            ),
        )
    }

    /**
     * Handles upgrade-result reports for known models and drops reports whose address check fails.
     */
    override fun pushTo(serialNumber: String, data: OtaStatusInfo, parserContext: DevicePropertyParserContext) {
        if (!DeviceModelUtils.isKnownModel(serialNumber)) return
        if (data.isIncompleteAddress()) return
        val current = value
        // A stage derived from the result wins over the stored stage.
        val stage = toStatusFromResult(data) ?: current?.stage
        val currentVersion = current?.currentVersion
        // The stored newest version wins here, so targetFirmware is used only while none is
        // stored.
        val targetVersion = current?.newestVersion
            ?: parseVersion(data.targetFirmware)
        // isUpgrading becomes true only when inProgress equals 1; any other value, null included,
        // makes it false. failReason is cleared.
        updateValue(
            DeviceOtaDetailInfo(
                stages = current?.stages ?: stepsFor(ioHandler.generation, serialNumber, parserContext.ability),
                currentVersion = currentVersion,
                newestVersion = targetVersion,
                stage = stage,
                progress = progressForState(stage, current?.progress),
                forceUpgradeNeeded = current?.forceUpgradeNeeded,
                upgradable = current?.upgradable,
                isUpgrading = data.inProgress == 1,
                failReason = null,
                releaseNote = current?.releaseNote ?: emptyList(),
            ),
        )
    }

    override fun write(serialNumber: String, data: OtaDetail, parserContext: DevicePropertyParserContext) {
        if (!DeviceModelUtils.isKnownModel(serialNumber)) return
        // Records with an empty location leave the stored value untouched.
        if (data.isLocationEmpty()) return
        val current = value
        // Versions parsed from the record replace the stored ones, and each falls back to its
        // stored version on its own.
        val currentVersion = parseVersion(data.currentFirmware) ?: current?.currentVersion
        val newestVersion = parseVersion(data.newestFirmwareId) ?: current?.newestVersion
        // With both versions known, upgradable is a plain code comparison: current 100 and newest
        // 105 give true, equal codes give false. If either is missing, the stored flag is kept.
        val upgradable = if (currentVersion != null && newestVersion != null) {
            newestVersion.code > currentVersion.code
        } else {
            current?.upgradable
        }
        // Only this handler takes release notes from its input; a null list becomes empty.
        // failReason is cleared.
        updateValue(
            DeviceOtaDetailInfo(
                stages = current?.stages ?: stepsFor(ioHandler.generation, serialNumber, parserContext.ability),
                currentVersion = currentVersion,
                newestVersion = newestVersion,
                stage = current?.stage,
                progress = progressForState(
                    current?.stage,
                    current?.progress,
                ),
                forceUpgradeNeeded = current?.forceUpgradeNeeded,
                upgradable = upgradable,
                isUpgrading = current?.isUpgrading,
                failReason = null,
                releaseNote = data.releaseNote
                    ?: emptyList(),
            ),
        )
    }

    override fun pushTo(serialNumber: String, data: A4xRawDeviceNode, parserContext: DevicePropertyParserContext) {
        val current = value
        // Only fills in versions while no current version is known
        if (current?.currentVersion != null) return
        // After the guard above, the stored current version is always null, so this value comes
        // only from firmwareId.
        val currentVersion = current?.currentVersion
            ?: parseVersion(data.firmwareId)
        // An existing stored newest version is never replaced by this input.
        val newestVersion = current?.newestVersion
            ?: parseVersion(data.newestFirmwareId)
        // Returns when firmwareId does not parse and newestVersion is still equal to the stored
        // one, so no update is made unless a version was newly filled in.
        if (currentVersion == current?.currentVersion && newestVersion == current?.newestVersion) return
        // Same rule as in write: the codes are compared when both versions exist; otherwise the
        // stored flag is kept.
        val upgradable = if (currentVersion != null && newestVersion != null) {
            newestVersion.code > currentVersion.code
        } else {
            current?.upgradable
        }
        updateValue(
            DeviceOtaDetailInfo(
                stages = current?.stages ?: stepsFor(ioHandler.generation, serialNumber, parserContext.ability),
                currentVersion = currentVersion,
                newestVersion = newestVersion,
                stage = current?.stage,
                progress = progressForState(
                    current?.stage,
                    current?.progress,
                ),
                forceUpgradeNeeded = current?.forceUpgradeNeeded,
                upgradable = upgradable,
                isUpgrading = current?.isUpgrading,
                failReason = null,
                releaseNote = current?.releaseNote ?: emptyList(),
            ),
        )
    }

    fun isEquivalent(
        oldValue: DeviceOtaDetailInfo?,
        newValue: DeviceOtaDetailInfo?,
    ): Boolean {
        // Returns true as soon as one of the five DiffChecker calls reports a change; the || chain
        // skips the rest. The release notes and stages are checked first, then six scalar fields,
        // then the name, code and changelog of each version.
        return DiffChecker.hasChangedElements(oldValue?.releaseNote, newValue?.releaseNote)
            || DiffChecker.hasChangedElements(oldValue?.stages, newValue?.stages)
            || DiffChecker.hasChangedProperty(
            oldValue,
            newValue,
            listOf<(DeviceOtaDetailInfo) -> Any?>(
                { c: DeviceOtaDetailInfo -> c.stage },
                { c: DeviceOtaDetailInfo -> c.progress },
                { c: DeviceOtaDetailInfo -> c.forceUpgradeNeeded },
                { c: DeviceOtaDetailInfo -> c.upgradable },
                { c: DeviceOtaDetailInfo -> c.isUpgrading },
                { c: DeviceOtaDetailInfo -> c.failReason },
            ),
        )
            || DiffChecker.hasChangedProperty(
            oldValue?.currentVersion,
            newValue?.currentVersion,
            listOf<(DeviceFirmwareVersion) -> Any?>(
                { c: DeviceFirmwareVersion -> c.name },
                { c: DeviceFirmwareVersion -> c.code },
                { c: DeviceFirmwareVersion -> c.changelog },
            ),
        )
            || DiffChecker.hasChangedProperty(
            oldValue?.newestVersion,
            newValue?.newestVersion,
            listOf<(DeviceFirmwareVersion) -> Any?>(
                { c: DeviceFirmwareVersion -> c.name },
                { c: DeviceFirmwareVersion -> c.code },
                { c: DeviceFirmwareVersion -> c.changelog },
            ),
        )
    }

    fun isStrictlyEqual(
        currentValue: DeviceOtaDetailInfo?,
        incomingValue: DeviceOtaDetailInfo?,
    ): Boolean {
        // Ignores both arguments and returns false for every input, including two nulls.
        return false
    }
}
