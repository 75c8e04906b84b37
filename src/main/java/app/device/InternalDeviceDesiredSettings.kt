/*
 * Holds optional desired device settings, each null unless set, and serializes them with kotlinx.
 */
package app.device

import app.value.convert.JsonDefaults
import devices2.DeviceVideoRemoteSettings
import kotlinx.serialization.Serializable

@Serializable
class InternalDeviceDesiredSettings(
    var speakerVolume: UInt? = null,
    var flip: Boolean? = null,
    var nightVisionSwitch: Boolean? = null,
    var nightVisionLightSource: Int? = null,
    var video: DeviceVideoRemoteSettings? = null,
    var sleepTimer: String? = null,
) {
    /**
     * As a plain class it keeps identity equality, so the JSON this toString returns is the
     * readable way to compare or log instances.
     */
    override fun toString() = InternalDeviceDesiredSettings.serializer().let {
        JsonDefaults.lenientJson.encodeToString(it, this)
    }
}
