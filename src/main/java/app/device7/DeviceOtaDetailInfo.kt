/*
 * Holds firmware update details: stages, current and newest versions, stage, progress, flags,
 * failure reason and release notes. Fields lack defaults, so default-configured decoding requires
 * every key.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceOtaDetailInfo")
data class DeviceOtaDetailInfo (
    val stages: List<DeviceOtaStatus>,
    val currentVersion: DeviceFirmwareVersion?,
    val newestVersion: DeviceFirmwareVersion?,
    val stage: DeviceOtaStatus?,
    val progress: Int?,
    val forceUpgradeNeeded: Boolean?,
    val upgradable: Boolean?,
    val isUpgrading: Boolean?,
    val failReason: DeviceOtaFailReason?,
    val releaseNote: List<String>
)
