/*
 * Holds a device's lullaby playback state: serial number, loop flag, volume, maximum duration,
 * current track index and the track list, all decoded from JSON.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.example.sdk.device.DeviceControlLullabyGetPlayStateResponse")
data class DeviceControlLullabyGetPlayStateResponse(val serialNumber: String, val recycle: Boolean, val volume:Int, val maxDuration: Int, val idx: Int, val musics: List<DeviceLullabyPlayItem>) {
    companion object {
        /**
         * This instance also writes properties that still hold their default values.
         */
        private val json = Json { encodeDefaults = true }
    }

}
