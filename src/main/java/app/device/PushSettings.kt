/*
 * Groups the doorbell, motion and sound-detection push settings into one serializable holder whose
 * nullable sections are read through get...Value and replaced through their setters. toString
 * encodes the whole tree with lenientJson, so nested sections appear as nested JSON objects.
 */
package app.device

import app.value.convert.lenientJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.data.source.InternalDevicePushSettings")
class PushSettings(
    @JvmField var doorbell: DoorbellPushSettings? = null,
    @JvmField var motion: MotionPushSetting? = null,
    @JvmField var soundDetection: DeviceSoundDetectionPushSetting? = null
) {
    fun getDoorbellValue() = doorbell

    fun getMotionValue() = motion

    fun getSoundDetectionValue() = soundDetection


    fun setDoorbell(doorbell: DoorbellPushSettings?) {
        this.doorbell = doorbell
    }

    fun setMotion(motion: MotionPushSetting?) {
        this.motion = motion
    }

    fun setSoundDetection(soundDetection: DeviceSoundDetectionPushSetting?) {
        this.soundDetection = soundDetection
    }


    override fun toString(): String {
        return lenientJson.encodeToString(PushSettings.serializer(), this)
    }


}
