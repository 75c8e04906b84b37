package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The serial name fixes this type's descriptor name independently of the Kotlin name or package,
 * so moving or renaming the class leaves it unchanged. No property has a default, so with default
 * Json settings decoding requires every key to be present, even if its value is null.
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xFixedAttributes")
data class A4xFixedAttributes(
    val userSn: String?,
    val modelNo: String?,
    val displayModelNo: String?,
    val modelCategory: Int?,
    val canStandBy: Int?,
    val quantityCharge: Boolean?,
    val macAddress: String?,
    val wiredMacAddress: String?,
    val icon: String?,
    val smallIcon: String?,
    val supportOtaAutoUpgrade: Boolean?,
    val activatedTime: Int?,
    val activated: Int?,
    val role: Int?,
    val roleName: String?,
    val customerId: String?,
    val enableLiveChat: Boolean?,
    val deviceSupportAlarm: Boolean?,
    //Whether the device supports webrtc
    val supportWebrtc: Int?,
    val supportRecLamp: Int?,
    val supportVoiceVolume: Int?,
    //Whether to support alarm volume adjustment
    val supportAlarmVolume: Int?,
    //Whether to support audio switch in live view
    val supportLiveAudioToggle: Int?,
    //Whether to support audio switch when playing back recordings
    val supportRecordingAudioToggle: Int?,
    //Whether to support the speaker volume in live view
    val supportLiveSpeakerVolume: Int?,
    //Whether to support the alarm when moving the device toggle
    val supportAlarmWhenRemoveToggle: Int?,
    val p2pConnMgtStrategy: Int?,
    val supportAlexaWebrtc: Int?,
    val resetVolSupport: Boolean?,
    val supportResetVoltameter: Boolean?,
    val supportKeepAliveProtocol: String?,
    val supportDeviceCall: Int?,
    val supportChargeAutoPowerOn: Int?,
    val canRotate: Int?,
    //Whether the model supports motion tracking
    val supportMotionTrack: Int?,
    val supportFrequency: Int?,
    val antiDisassemblyAlarm: Int?,
    val supportDoorbellPressNotifySwitch: Boolean?,
    val isShield: Boolean?,
    val supportWifiPowerLevel: Boolean?,
    val supportNetTest: Boolean?,
    val supportLocalVideoLookBack: Boolean?,
    val localVideoStorageType: Int?,
    val mechanicalDingDongDurationRange: String?,
    val supportSdCardFormat: Boolean?,
    val supportNightVisionSwitch: Boolean?,
    val nightVisionSensitivityOptions: String?,
    //Night vision option
    val nightVisionModeOptions: String?,
    //Alarm volume range
    val alarmVolumeRange: String?,
    val voiceVolumeRange: String?,
    val supportWhiteLight: Boolean?,
    val supportAlarmFlashLight: Boolean?,
    //Whether to support rotation calibration
    val supportRotateCalibration: Boolean?,
    //Whether to support unlimited long connections
    val supportUnlimitedWebsocket: Boolean?,
    val supportIndoor: Boolean?,
    //Whether a starlight sensor is supported
    val supportStarlightSensor: Boolean?,
    val supportPirAi: Boolean?,
    val supportMagicPix: Boolean?,
) {
    override fun toString(): String {
        // Replaces the data-class text with JSON from the default Json instance, so null
        // properties appear as explicit nulls under their Kotlin property names.
        return Json.encodeToString(this)
    }

    // An empty companion still gives extension functions a receiver on
    // A4xFixedAttributes.Companion.
    companion object
}
