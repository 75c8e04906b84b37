package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What a device supports, as the cloud lists it for each device node; every field is optional.
 * Flags sent as integers count as supported when 1.
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xDeviceAbility")
class A4xDeviceAbility(
    val deviceSupportResolution: List<String>? = null,
    val deviceSupportAlarm: Boolean? = null,
    val deviceSupportMirrorFlip: Boolean? = null,
    val supportWebrtc: Int? = null,
    val supportRecLamp: Int? = null,
    val supportVoiceVolume: Int? = null,
    val supportAlarmVolume: Int? = null,
    val supportLiveAudioToggle: Int? = null,
    val supportRecordingAudioToggle: Int? = null,
    val supportLiveSpeakerVolume: Int? = null,
    val supportAlarmWhenRemoveToggle: Int? = null,
    val postMotionDetectResult: Int? = null,
    val killKeepAlive: Boolean? = null,
    val supportCryDetect: Int? = null,
    val deviceDormancySupport: Int? = null,
    val p2pConnMgtStrategy: Int? = null,
    val supportAlexaWebrtc: Int? = null,
    val supportChangeCodec: Int? = null,
    val supportPirCooldown: Int? = null,
    val supportResetVoltameter: Boolean? = null,
    val supportStreamProtocol: String? = null,
    val supportCanStandby: Int? = null,
    val supportKeepAliveProtocol: String? = null,
    val supportDevicePersonDetect: Int? = null,
    val supportAudioCodectype: String? = null,
    val supportDeviceCall: Int? = null,
    val supportMechanicalDingDong: Boolean? = null,
    val supportChargeAutoPowerOn: Int? = null,
    val supportPirSliceReport: Int? = null,
    val deviceSupportLanguage: List<String>? = null,
    val antiflickerSupport: Int? = null,
    val quantityCharge: Int? = null,
    val supportDoorBellRingKey: List<Int>? = null,
    val batteryCode: String? = null,
    val voltameterType: Int? = null,
    val supportGoogleStorage: Boolean? = null,
    val supportCos: Boolean? = null,
    val supportOci: Boolean? = null,
    val canRotate: Int? = null,
    val supportMotionTrack: Int? = null,
    val supportFrequency: Int? = null,
    val antiDisassemblyAlarm: Int? = null,
    val supportOtaAutoUpgrade: Boolean? = null,
)
