/*
 * Holds a device's over-the-air update state as one serializable value: current and newest
 * firmware, the current stage among all stages, progress, and upgrade flags.
 */
package app.device7

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceOtaStatusInfo")
data class DeviceOtaStatusInfo(
    @Required val stages: List<DeviceOtaStatus> = emptyList(),
    @Required val currentVersion: DeviceFirmwareVersion? = null,
    @Required val newestVersion: DeviceFirmwareVersion? = null,
    @Required val stage: DeviceOtaStatus? = null,
    @Required val progress: Int? = null,
    @Required val forceUpgradeNeeded: Boolean? = null,
    @Required val upgradable: Boolean? = null,
    @Required val isUpgrading: Boolean? = null,
    @Required val failReason: DeviceOtaFailReason? = null
)
