/*
 * Turns device update state into values a screen can show. It maps numeric upgrade codes, read
 * from a shadow document or a server status record, to status values and failure reasons. It also
 * estimates a progress percentage, parses firmware version strings into comparable integer codes
 * and picks the next version to offer. Progress is simulated: each call nudges the previous
 * percentage forward by a small random step and clamps it into a band for the current status, so
 * callers must pass each result back as `current` for it to climb. The step lists from stepsFor
 * and the bands in progressOf share one split between battery-camera devices and all others.
 */
package app.ota.detail

import app.device7.Ability
import app.device7.CameraType
import app.device7.DeviceFirmwareVersion
import app.device7.DeviceModelUtils
import app.device7.DeviceOtaFailReason
import app.device7.DeviceOtaStatus
import app.device7.NetvueGeneration
import a4x.http.api.OtaStatusInfo
import devices2.DeviceUpgradePatch
import iot.shadow.ShadowDocument
import app.device.readFromShadow
import app.device7.getDeviceType
import kotlin.math.max
import kotlin.math.min
import kotlin.random.Random

/** DeviceCapability.BATTERY (1 shl 30): bit 31 of the device word CN, flag 31, as a battery camera model. */
private fun Ability.hasExtendedSteps(): Boolean = flag31

/**
 * With no previous value, a fixed starting point is used. Otherwise Download climbs by 1–2 up to
 * 30, and Install climbs by 1–9 inside 30..99; for example, Install with current 10 gives at most
 * 19, which is raised to 30.
 */
fun progressForState(state: DeviceOtaStatus?, current: Int?): Int =
    if (current == null) {
        when (state) {
            DeviceOtaStatus.Install -> 30
            DeviceOtaStatus.Success -> 100
            else -> 0
        }
    } else {
        when (state) {
            DeviceOtaStatus.Idle -> 0
            DeviceOtaStatus.Download ->
                max(0, min(current.plus(Random.nextInt(1, 3)), 30))
            DeviceOtaStatus.Install ->
                max(30, min(current.plus(Random.nextInt(1, 10)), 99))
            DeviceOtaStatus.Success -> 100
            else -> current
        }
    }

/**
 * Reads the same upgradeState field as toStatus: the codes -1, -2 and -3 that toStatus reports
 * only as Failed get a specific reason here, and every other code yields null.
 */
fun toErrorCode(doc: ShadowDocument?): DeviceOtaFailReason? =
    doc?.readFromShadow {
        upgradeState
    }?.let {
        when (it) {
            -1 -> {
                DeviceOtaFailReason.Unknown
            }
            -2 -> {
                DeviceOtaFailReason.NetworkError
            }
            -3 -> {
                DeviceOtaFailReason.LowPower
            }
            else -> {
                null
            }
        }
    }

/**
 * Only the patch's target version is used; a target whose first four characters are not digits is
 * dropped, so callers filter with mapNotNull.
 */
fun toVersionInfo(patch: DeviceUpgradePatch): DeviceFirmwareVersion? =
    parseShortVersion(patch.to)

fun progressOf(
    state: DeviceOtaStatus?,
    current: Int?,
    serialNumber: String,
    extAbility: Ability?,
): Int {
    // Must match the same test in stepsFor, or the progress bands would not line up with the steps
    // shown.
    val hasExtSteps = serialNumber.getDeviceType() == CameraType.BatteryCamera ||
        extAbility?.hasExtendedSteps() == true

    // The six bands run in step order, Download 1–25, Restart_1 26–50, Install 51–70, Restart_2
    // 71–80, Check 81–90 and Reboot 91–99, so progress rises as the device moves through the
    // steps.
    if (!hasExtSteps) {
        return when (state) {
            DeviceOtaStatus.Idle -> 0
            DeviceOtaStatus.Download -> current.coerce(1, 25)
            DeviceOtaStatus.Install -> current.coerce(51, 70)
            DeviceOtaStatus.Success -> 100
            DeviceOtaStatus.Failed, DeviceOtaStatus.Timeout -> 0
            DeviceOtaStatus.Reboot -> current.coerce(91, 99)
            DeviceOtaStatus.Restart_1 -> current.coerce(26, 50)
            DeviceOtaStatus.Restart_2 -> current.coerce(71, 80)
            DeviceOtaStatus.Check -> current.coerce(81, 90)
            else -> current ?: 0
        }
    } else {
        // There are three bands here, Download 1–30, Install 31–60 and Reboot 61–99. Other
        // statuses keep the previous value, or 0 when it is null.
        return when (state) {
            DeviceOtaStatus.Idle -> 0
            DeviceOtaStatus.Download -> current.coerce(1, 30)
            DeviceOtaStatus.Install -> current.coerce(31, 60)
            DeviceOtaStatus.Success -> 100
            DeviceOtaStatus.Failed, DeviceOtaStatus.Timeout -> 0
            DeviceOtaStatus.Reboot -> current.coerce(61, 99)
            else -> current ?: 0
        }
    }
}

/**
 * Codes 0–6 follow the order of the six-step list in stepsFor; unknown codes give null.
 */
fun toStatus(doc: ShadowDocument?): DeviceOtaStatus? =
    doc?.readFromShadow {
        upgradeState
    }?.let { code ->
        when (code) {
            0 -> DeviceOtaStatus.Idle
            1 -> DeviceOtaStatus.Download
            2 -> DeviceOtaStatus.Restart_1
            3 -> DeviceOtaStatus.Install
            4 -> DeviceOtaStatus.Restart_2
            5 -> DeviceOtaStatus.Check
            6 -> DeviceOtaStatus.Reboot
            -1, -2, -3 -> DeviceOtaStatus.Failed
            else -> null
        }
    }

/**
 * Inputs shorter than four characters give null. The remaining text goes through toVersionCode,
 * which throws on a part that is not a number.
 */
fun parseVersion(text: String?): DeviceFirmwareVersion? {
    if (text.isNullOrEmpty() || text.length < 4) return null
    val code = text.toVersionCode()
    return DeviceFirmwareVersion(text, code, text)
}

/**
 * Each dot-separated part becomes three decimal digits, and empty parts count as 0: "1.2.3" gives
 * (1*1000+2)*1000+3 = 1002003, and "1..3" gives 1000003.
 */
fun String.toVersionCode(): Int =
    split(".").map { if (it.isEmpty()) 0 else it.toInt() }.reduce { acc, value -> acc * 1_000 + value }

fun parseShortVersion(text: String?): DeviceFirmwareVersion? {
    if (text.isNullOrEmpty() || text.length < 4) return null
    // The code is read from the first four characters and the result is null unless they are digits. The
    // display text drops leading zeros, so "0123x" shows "123".
    val code = text.take(4).toIntOrNull() ?: return null
    return DeviceFirmwareVersion(text, code, code.toString())
}

// Advances the value by a small random step and keeps it within the given bounds, limited to 0..99
fun Int?.coerce(min: Int, max: Int): Int {
    // Swapping min and max gives the same band: (70, 51) clamps like (51, 70).
    val lower = kotlin.math.max(0, kotlin.math.min(kotlin.math.min(min, max), 99))
    val upper = kotlin.math.max(0, kotlin.math.min(kotlin.math.max(min, max), 99))
    // A null value starts at the lower bound. For example, 45 in (26, 50) becomes 46 or 47, and 10
    // in (51, 70) is raised to 51.
    return kotlin.math.max(lower, kotlin.math.min(if (this == null) lower else this + Random.nextInt(1, 3), upper))
}

fun toStatusFromResult(raw: OtaStatusInfo?): DeviceOtaStatus? =
    raw?.let { status ->
        when (status.inProgress) {
            1 -> {
                when (status.otaStatus) {
                    0 -> DeviceOtaStatus.Idle
                    1 -> DeviceOtaStatus.Download
                    2 -> DeviceOtaStatus.Install
                    3 -> DeviceOtaStatus.Success
                    4 -> DeviceOtaStatus.Failed
                    5 -> DeviceOtaStatus.Timeout
                    else -> DeviceOtaStatus.Idle
                }
            }
            else -> DeviceOtaStatus.Idle
        }
    }

fun chooseUpdate(
    serialNumber: String,
    installed: DeviceFirmwareVersion?,
    pinned: DeviceFirmwareVersion?,
    patches: List<DeviceUpgradePatch>?,
): DeviceFirmwareVersion? {
    // installed unknown
    if (installed == null) {
        val candidates = when (pinned) {
            null -> when (patches) {
                null -> null
                else -> patches.mapNotNull { patch -> toVersionInfo(patch) }
            }
            else -> when (patches) {
                null -> null
                else -> patches.mapNotNull { patch -> toVersionInfo(patch) }.plusElement(pinned)
            }
        }

        return candidates?.minByOrNull { v -> v.code }
    }

    // installed known
    val candidates = when (pinned) {
        null -> when (patches) {
            null -> null
            else -> patches
                    .mapNotNull { patch -> toVersionInfo(patch) }
                    .filter { v -> (installed.code >= v.code) == false }
        }
        else -> when (patches) {
            null -> null
            else -> (patches
                    .mapNotNull { patch -> toVersionInfo(patch) }
                    .filter { v -> (installed.code >= v.code) == false }) + pinned
        }
    }

    val result = candidates
        ?.asSequence()
        ?.minByOrNull { v -> v.code }

    // If patches is null or nothing remains, the pinned version is returned as it is, which may be
    // null.
    return result ?: pinned
}

/**
 * Returns true only when b's code is strictly greater than a's; equal codes give false, and either
 * side being null gives null.
 */
fun isNewer(a: DeviceFirmwareVersion?, b: DeviceFirmwareVersion?): Boolean? =
    when (a) {
        null -> null
        else -> when (b) {
            null -> null
            else -> b.code.compareTo(a.code) > 0
        }
    }

/**
 * The order of each list matches the progress bands in progressOf for the same device test.
 */
fun stepsFor(
    platform: NetvueGeneration,
    serialNumber: String,
    extAbility: Ability?,
): List<DeviceOtaStatus> =
    when (platform) {
        NetvueGeneration.A4x ->
            listOf(DeviceOtaStatus.Download, DeviceOtaStatus.Install)
        NetvueGeneration.Netvue4thGen -> {
            val composed = serialNumber.getDeviceType() == CameraType.BatteryCamera ||
                extAbility?.hasExtendedSteps() == true
            when (composed) {
                false -> listOf(
                    DeviceOtaStatus.Download, DeviceOtaStatus.Restart_1, DeviceOtaStatus.Install,
                    DeviceOtaStatus.Restart_2, DeviceOtaStatus.Check, DeviceOtaStatus.Reboot,
                )
                else -> listOf(
                    DeviceOtaStatus.Download, DeviceOtaStatus.Install, DeviceOtaStatus.Reboot,
                )
            }
        }
        else -> emptyList()
    }

/**
 * True for the six in-progress steps; Idle, Success, Failed, Timeout and any other status give
 * false.
 */
fun isActiveStep(state: DeviceOtaStatus?): Boolean? =
    when (state) {
        null -> null
        else -> when (state) {
            DeviceOtaStatus.Download, DeviceOtaStatus.Restart_1, DeviceOtaStatus.Install,
            DeviceOtaStatus.Restart_2, DeviceOtaStatus.Check, DeviceOtaStatus.Reboot -> true
            else -> false
        }
    }
