/*
 * Keeps a device's over-the-air update status as a listenable DeviceOtaStatusInfo value and
 * rebuilds it from three inputs: an OtaStatusInfo report, raw device info and a shadow document.
 * Each input method reads the stored value, takes the fields the input supplies, falls back to the
 * stored ones for the rest, and passes a new DeviceOtaStatusInfo to updateValue. The upgrade
 * patches held among the registry's listeners feed chooseUpdate, which picks the newest version,
 * and onItemsChanged repeats that choice against the stored value. valuesNotEqual decides whether
 * a new value differs, while parseElement and mergeRule move the value to and from JSON.
 */
package app.ota.detail

import app.device.CounterListener
import app.device.DeviceNodeProperty
import app.device.ElementDecoder
import app.device.readFromShadow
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
import app.device7.DevicePropertyKey
import app.device7.DeviceOtaStatusInfo
import a4x.http.api.isIncompleteAddress
import devices2.DeviceUpgradePatch
import app.device7.DeviceModelUtils.isKnownModel
import app.observer.ListenableRequest
import app.observer.ObserverRegistry
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialEvent
import a4x.http.api.OtaStatusInfo
import iot.shadow.ShadowDocument

class OtaStatusHandler(
    ioHandler: DeviceModelSource,
    provider: ObserverRegistry,
    ttlMillis: Long
) : ListenableRequest<DeviceOtaStatusInfo>(
    DevicePropertyKey.OtaStatusInfo,
    ioHandler,
    ttlMillis,
    registry = provider
), DeviceNodeProperty, ElementDecoder, CounterListener {

    /**
     * Kept as a property so the update methods can read its generation when they build the stage
     * list.
     */
    val modelSource = ioHandler

    /** The upgrade paths the registry holds. */
    private val patches get() = listeners?.filterIsInstance<DeviceUpgradePatch>()

    init {
        // modelSource is declared above this block, so it is already set when register() runs.
        registerSelf()
    }

    override fun keepExisting(first: DeviceOtaStatusInfo?, second: DeviceOtaStatusInfo?): Boolean = false

    /**
     * A change is reported when the stage lists differ, when any of the six status fields differ,
     * or when name, code or changelog differ in the current or the newest version; the checks are
     * joined by ||, so evaluation stops at the first difference found.
     */
    override fun valuesNotEqual(first: DeviceOtaStatusInfo?, second: DeviceOtaStatusInfo?): Boolean =
        DiffChecker.hasChangedElements(first?.stages, second?.stages) ||
            DiffChecker.hasChangedProperty(
                first,
                second,
                listOf<DeviceOtaStatusInfo.() -> Any?>(
                    {
                        stage
                    },
                    {
                        progress
                    },
                    {
                        forceUpgradeNeeded
                    },
                    {
                        upgradable
                    },
                    {
                        isUpgrading
                    },
                    {
                        failReason
                    }
                )
            ) ||
            DiffChecker.hasChangedProperty(
                first?.currentVersion,
                second?.currentVersion,
                listOf<DeviceFirmwareVersion.() -> Any?>(
                    {
                        name
                    },
                    {
                        code
                    },
                    {
                        changelog
                    }
                )
            ) ||
            DiffChecker.hasChangedProperty(
                first?.newestVersion,
                second?.newestVersion,
                listOf<DeviceFirmwareVersion.() -> Any?>(
                    {
                        name
                    },
                    {
                        code
                    },
                    {
                        changelog
                    }
                )
            )

    /**
     * jsonObject throws when the element is not an object, and that failure, like any decoding
     * failure, is turned into null instead of being thrown.
     */
    override fun parseElement(element: JsonElement): DeviceOtaStatusInfo? = try {
        Json.decodeFromJsonElement<DeviceOtaStatusInfo>(element.jsonObject)
    } catch (ex: Exception) {
        null
    }

    /**
     * Every revision passes, including zero and negative ones.
     */
    override fun isAtLeastMinimum(revision: Int): Boolean = true

    /**
     * The value is written as JSON under the property key's name, and a null value adds nothing to
     * the builder.
     */
    override fun mergeRule(): JsonObjectBuilder.() -> Unit = {
        val info = value
        if (info != null) put(key.name, Json.encodeToJsonElement(info))
    }

    // Re-selects the newest version from the current list and stores it only when its code changed.
    override fun onItemsChanged() {
        // Returns without updating if there is no value, no patch list, no current or newest
        // version, or no choice from chooseUpdate.
        value?.let { info ->
            val self = patches ?: return@let
            val currentVersion = info.currentVersion ?: return@let
            val newest = info.newestVersion ?: return@let
            val fallback = chooseUpdate(serialNumber, currentVersion, newest, self) ?: return@let
            // If the chosen code matches the stored newest code, for example 120 and 120, nothing
            // is stored.
            if (fallback.code == newest.code) return@let
            // Only newestVersion and upgradable take new values, and upgradable is recomputed
            // against the new choice; a null forceUpgradeNeeded becomes false.
            updateValue(
                DeviceOtaStatusInfo(
                    stages = info.stages,
                    currentVersion = currentVersion,
                    newestVersion = fallback,
                    stage = info.stage,
                    progress = info.progress,
                    forceUpgradeNeeded = info.forceUpgradeNeeded ?: false,
                    upgradable = isNewer(currentVersion, fallback),
                    isUpgrading = if (info.stage == null) info.isUpgrading else isActiveStep(info.stage),
                    failReason = info.failReason
                )
            )
        }
    }

    override fun pushTo(serialNumber: String, data: OtaStatusInfo, parserContext: DevicePropertyParserContext) {
        // An incomplete report leaves the stored value unchanged.
        if (data.isIncompleteAddress()) return

        val existing = value
        // A stage derived from the report replaces the stored one, and when the report yields none
        // the stored stage stays.
        val stage = toStatusFromResult(data) ?: existing?.stage
        val progress = progressForState(stage, existing?.progress)
        // A present target firmware becomes the newest version, but this path never changes the
        // current version.
        val newest = data.targetFirmware?.let { parseVersion(it) } ?: existing?.newestVersion
        val currentVersion = existing?.currentVersion

        // In this path forceUpgradeNeeded and upgradable are copied as stored, even when null, no
        // failReason is passed, and isUpgrading is true only when inProgress is 1, so 0 or null
        // gives false.
        updateValue(
            DeviceOtaStatusInfo(
                stages = existing?.stages
                    ?: stepsFor(modelSource.generation, serialNumber, parserContext.ability),
                currentVersion = currentVersion,
                newestVersion = newest,
                stage = stage,
                progress = progress,
                forceUpgradeNeeded = existing?.forceUpgradeNeeded,
                upgradable = existing?.upgradable,
                isUpgrading = data.inProgress == 1
            )
        )
    }

    override fun onRawDevice(serialNumber: String, data: RawDeviceInfo, parserContext: DevicePropertyParserContext) {
        // Info flagged onAddx, or a serial that isKnownModel accepts, leaves the value untouched.
        val shouldIgnore = data.onAddx == true || isKnownModel(serialNumber)
        if (shouldIgnore) return

        val existing = value
        // The reported current version wins unless the stored one is newer, as in OtaDetailHandler.
        val reported = parseShortVersion(data.currentFirmware)
        // If the stored code is 130 and the reported code is 125, the stored version is kept. If
        // nothing is reported, the reported code counts as 0, so any stored code above 0 wins. If
        // both are missing, the result is null.
        val currentVersion =
            if ((existing?.currentVersion?.code ?: 0) > (reported?.code ?: 0)) existing?.currentVersion else reported
        // A missing newest firmware falls back to the stored newest version before chooseUpdate
        // runs.
        val newest = parseShortVersion(data.newestFirmware) ?: existing?.newestVersion
        val newestUpdate = chooseUpdate(serialNumber, currentVersion, newest, patches)
        val statusValue = existing?.stage
        // Progress comes from the stored stage, because raw info carries no stage.
        val progressValue = progressOf(statusValue, existing?.progress, serialNumber, parserContext.ability)

        updateValue(
            DeviceOtaStatusInfo(
                stages = existing?.stages
                    ?: stepsFor(modelSource.generation, serialNumber, parserContext.ability),
                currentVersion = currentVersion,
                newestVersion = newestUpdate,
                stage = statusValue,
                progress = progressValue,
                forceUpgradeNeeded = existing?.forceUpgradeNeeded ?: false,
                upgradable = isNewer(currentVersion, newestUpdate),
                isUpgrading = if (statusValue == null) existing?.isUpgrading else isActiveStep(statusValue),
                failReason = existing?.failReason
            )
        )
    }

    /**
     * Only the serial event is recorded here, and the stored value is not changed.
     */
    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        recordSerialEvent(serialNumber, data)
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        val existing = value
        val stage = toStatus(data) ?: existing?.stage
        // romVersion from the shadow replaces the current version and falls back to the stored one
        // when it does not parse.
        val currentVersion = parseShortVersion(
            data.readFromShadow { romVersion }
        ) ?: existing?.currentVersion
        // The newest candidate in this path is always the stored one, so the shadow can change the
        // result only through the current version and the patches.
        val newest = chooseUpdate(serialNumber, currentVersion, existing?.newestVersion, patches)
        val progress = progressOf(stage, existing?.progress, serialNumber, parserContext.ability)
        // Stages are built from the model generation and the device ability only while none are
        // stored, and after that they are reused.
        val stages = existing?.stages ?: stepsFor(modelSource.generation, serialNumber, parserContext.ability)
        val forceUpgrade = existing?.forceUpgradeNeeded ?: false
        val upgradable = isNewer(currentVersion, newest)
        // With no stage, the stored isUpgrading is kept; otherwise isActiveStep decides.
        val isUpgrading = if (stage == null) existing?.isUpgrading else isActiveStep(stage)

        // failReason is read again from the shadow on every call instead of being carried over,
        // and the new instance goes to updateValue through also.
        DeviceOtaStatusInfo(
            stages = stages,
            currentVersion = currentVersion,
            newestVersion = newest,
            stage = stage,
            progress = progress,
            forceUpgradeNeeded = forceUpgrade,
            upgradable = upgradable,
            isUpgrading = isUpgrading,
            failReason = toErrorCode(data)
        ).also { updateValue(it) }
    }
}
