package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The user-settable fields of [A4xDeviceConfig] for one device; a null field is left out. */
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xUpdateDeviceConfigRequest")
class A4xUpdateDeviceConfigRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val serialNumber: String,
    val needMotion: Int? = null,
    val motionSensitivity: Int? = null,
    val needNightVision: Int? = null,
    val nightVisionSensitivity: Int? = null,
    val nightThresholdLevel: Int? = null,
    val needAlarm: Int? = null,
    val alarmSeconds: Int? = null,
    val needVideo: Int? = null,
    val videoSeconds: Int? = null,
    val deviceLanguage: String? = null,
    val timeZone: String? = null,
    val nightVisionMode: Int? = null,
    val whiteLightScintillation: Int? = null,
    val devicePersonDetect: Int? = null,
    val motionTrack: Int? = null,
    val motionTrackMode: Int? = null,
    val antiflickerSwitch: Int? = null,
    val antiflicker: Int? = null,
    val mirrorFlip: Int? = null,
    val recLamp: Int? = null,
    val voiceVolumeSwitch: Int? = null,
    val voiceVolume: Int? = null,
    val alarmVolume: Int? = null,
    val cryDetect: Int? = null,
    val cryDetectLevel: Int? = null,
) : A4xBaseRequest()
