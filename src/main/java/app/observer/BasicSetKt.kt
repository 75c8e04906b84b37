/*
 * Selects a DeviceModel2's identity, Wi‑Fi, OTA, sleep, smart-light, and firmware and protocol
 * version properties into one set of stored values.
 */
package app.observer

import app.device7.DeviceModel2
import app.device7.StoredValue

/**
 * A fresh set is built from the receiver on each call.
 */
fun DeviceModel2.basicSet(): Set<StoredValue<*>> = setOf(
    ability, displaySerialNumber, localKey, name, online, timezone,
    wifiIp, wifiMacAddress, wifiNoiseStrength, wifiPort, wifiSignalQuality, wifiSignalQualityScore,
    wifiSignalStrength, wifiSsid, otaDetail, otaStatus, sleepModeOn, sleepTimer,
    smartLightRgbColor, smartLightColorTemperature, smartLightOn,
    firmwareGitSha, firmwareLibVersion, protocolClientVersion, protocolServerVersion
)
