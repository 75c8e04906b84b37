/*
 * Enumerates the device property keys, serialized under a fixed serial name. fromName turns free
 * text into a key and returns null instead of throwing.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.DevicePropertyKey")
enum class DevicePropertyKey {
    Ability,
    DisplaySerialNumber,
    LocalKey,
    Name,
    Online,
    Timezone,
    DoorbellChimeShortcutTime,
    DoorbellChimeType,
    DoorbellPushEnabled,
    DoorbellUnlocked,
    VoiceCharacter,
    ExpressInstruction,
    FloodlightBrightness,
    FloodlightOn,
    FloodlightTimer,
    StatusLightOn,
    WhiteLightScintillation,
    FillLight,
    MotionCoolDownTime,
    MinMotionCoolDownTime,
    MotionHumanDetectionOn,
    MotionOn,
    MotionPirOn,
    MotionPushEnabled,
    MotionPushFilters,
    MotionPushUseFilter,
    MotionSensitivity,
    MotionTimer,
    MotionZone,
    MotionBitrate,
    EthernetIp,
    EthernetMacAddress,
    EthernetPort,
    TranUpnp,
    WifiIp,
    WifiMacAddress,
    WifiNoiseStrength,
    WifiPort,
    WifiSignalQuality,
    WifiSignalQualityScore,
    WifiSignalStrength,
    WifiSsid,
    BatteryCharging,
    BatteryPercent,
    LowBatteryProtection,
    SleepModeOn,
    SleepTimer,
    Temperature,
    Humidity,
    FullRecordOn,
    ServiceInfoMap,
    SmartGuardOn,
    VoiceMessageResources,
    SirenAlarmState,
    SirenSettings,
    SmartLightColor,
    SmartLightColorTemperature,
    SmartLightOn,
    SmartPlugCountDownOn,
    SmartPlugCountDownTime,
    SmartPlugOn,
    SmartPlugTimer,
    SoundDetectionOn,
    SoundDetectionPushEnabled,
    SoundDetectionSensitivity,
    SpeakerVolume,
    StartUpToneEnabled,
    ExternalStorageFreeSize,
    ExternalStorageStatus,
    ExternalStorageTotalSize,
    ExternalStorageUsedSize,
    RTMPStreamState,
    RTMPStreamSettings,
    FirmwareGitSha,
    FirmwareLibVersion,
    OtaDetailInfo,
    OtaStatusInfo,
    ProtocolClientVersion,
    ProtocolServerVersion,
    VideoMode,
    VideoSupportedModes,
    NightVisionMode,
    NightVisionSwitch,
    NightVisionLightSource,
    A4xNightVision,
    A4xVideoResolution,
    VideoCodec,
    VideoMirrorMode,
    LensDistortionCorrectionEnabled,
    SytaDexDetectionOn,
    SytaDexDetectionTimer,
    SytaDexDetectionPushEnabled,
    ;
    companion object {
        // Case-insensitive lookup by constant name; null when absent.
        fun fromName(name: String?): DevicePropertyKey? {
            // A null name short-circuits through let to null. Otherwise first throws when nothing
            // matches, and runCatching turns that into null. Matching ignores case, so "online"
            // and "ONLINE" both give Online.
            return runCatching { name?.let { entries.first { e -> e.name.equals(name, true) } } }.getOrNull()
        }
    }
}
