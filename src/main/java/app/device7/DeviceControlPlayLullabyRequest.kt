/*
 * Carries the settings sent to start lullaby playback: loop flag, maximum duration, volume, start
 * index and tracks. The properties stay private but are still serialized, and other code reads
 * them through the get-style functions below.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.sdk.device.DeviceControlPlayLullabyRequest")
class DeviceControlPlayLullabyRequest(
    private val recycle: Boolean,
    private val maxDuration:Int,
    private val volume:Int,
    private val idx: Int,
    private val musics:List<DeviceLullabyPlayItem>,
    ) {
    fun getIdx(): Int = idx
    fun getMaxDuration(): Int = maxDuration
    fun getMusics(): List<DeviceLullabyPlayItem> = musics
    fun getRecycle(): Boolean = recycle
    fun getVolume(): Int = volume
}
