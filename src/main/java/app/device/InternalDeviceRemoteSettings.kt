/*
 * Holds a device's optional remote settings groups and serializes to JSON. Each edit helper
 * creates a default group when it is null, runs the block on it and stores it back, so the group
 * is non-null after the call even if the block changes nothing.
 */
package app.device

import app.value.convert.JsonDefaults
import devices2.DeviceRTMPStreamSettings
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class InternalDeviceRemoteSettings(
    var motion: MotionSettings? = null,
    var push: PushSettings? = null,
    var light: InternalDeviceLightSettings? = null,
    var desiredSettings: InternalDeviceDesiredSettings? = null,
    var rtmpStreaming: DeviceRTMPStreamSettings? = null,
    var sytaDex: SytaDexSetting? = null,
) {
    companion object

    /**
     * Being inline, a return inside the block leaves the caller and skips the assignment, so a
     * newly created group is then discarded.
     */
    inline fun editDesiredSettings(block: (InternalDeviceDesiredSettings) -> Unit) {
        val settings = desiredSettings ?: InternalDeviceDesiredSettings()
        block(settings)
        desiredSettings = settings
    }

    inline fun editMotion(block: (MotionSettings) -> Unit) {
        val settings = motion ?: MotionSettings()
        block(settings)
        motion = settings
    }

    inline fun editRtmpStreaming(block: (DeviceRTMPStreamSettings) -> Unit) {
        val settings = rtmpStreaming ?: DeviceRTMPStreamSettings()
        block(settings)
        rtmpStreaming = settings
    }

    override fun toString(): String = JsonDefaults.lenientJson.encodeToString(this)
}
