/*
 * Collects the widest selection of a DeviceModel2's stored values into one set. It contains every
 * property that basicSet and standardSet list. It adds chime, motion, light, battery, sensor,
 * storage, siren, streaming, video, night-vision and sytaDex detection values.
 */
package app.observer

import app.device7.DeviceModel2
import app.device7.StoredValue

/**
 * setOf keeps the listing order when iterating and keeps only one of any equal StoredValue
 * entries, so a property listed twice would appear once.
 */
fun DeviceModel2.fullSet(): Set<StoredValue<*>> = setOf(
    ability, displaySerialNumber, localKey, name, online, timezone,
    chimeShortcutTime, chimeType, doorbellPushEnabled, unlocked, voiceCharacter, expressInstruction,
    lightBrightness, lightOn, lightTimer, statusLightOn, whiteLightScintillation, fillLight,
    motionCoolDownTime, motionCoolDownTimeMin, motionHumanDetectionOn, motionDetectionOn, motionPirOn, motionPushEnabled, motionPushFilters,
    motionPushUseFilter, motionSensitivity, motionTimers, motionZone, motionBitrate,
    ethernetIp, ethernetMacAddress, ethernetPort, tranUPNP, wifiIp, wifiMacAddress, wifiNoiseStrength, wifiPort, wifiSignalQuality, wifiSignalQualityScore,
    wifiSignalStrength, wifiSsid, otaDetail, otaStatus, batteryCharging, batteryPercent, lowBatteryProtection, sleepModeOn, sleepTimer,
    temperature, humidity, fullRecordOn, serviceInfoMap, smartGuardOn, voiceMessages, sirenAlarmState, sirenSettings, smartLightRgbColor,
    smartLightColorTemperature, smartLightOn, smartPlugCountDownOn, smartPlugCountDownTimeInS, smartPlugOn, smartPlugTimer, soundDetectionOn,
    soundDetectionPushEnabled, soundDetectionSensitivity, speakerVolume, startUpToneEnabled, extStorageFreeSize, extStorageStatus, extStorageTotalSize,
    extStorageUsedSize, rtmpStreamState, rtmpStreamSettings, firmwareGitSha, firmwareLibVersion, protocolClientVersion, protocolServerVersion,
    videoMode, videoSupportedModes, nightVisionMode, nightVisionSwitch, nightVisionLightSource, a4xNightVision, a4xVideoResolution,
    videoCodec, videoMirrorMode, lensDistortionCorrectionEnabled, sytaDexDetectionOn, sytaDexDetectionTimers, sytaDexDetectionPushEnabled
)
