/*
 * Serializable OTA states encoded by entry name, so renaming an entry changes the text written and
 * accepted.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/// 设备OTA状态
@Serializable
@SerialName("com.melsatra.sdk.device.DeviceOtaStatus")
enum class DeviceOtaStatus {
    Idle,
    Download,
    Restart_1,
    Install,
    Restart_2,
    Check,
    Reboot,
    Success,
    Failed,
    Timeout
}
