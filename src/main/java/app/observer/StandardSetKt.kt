/*
 * Selects a DeviceModel2's identity, Wi‑Fi, OTA, sleep and version properties, as basicSet does
 * but without its smart-light values. It adds Ethernet, tranUPNP and smart-plug properties.
 */
package app.observer

import app.device7.DeviceModel2
import app.device7.StoredValue

fun DeviceModel2.standardSet(): Set<StoredValue<*>> = setOf(
    ability, displaySerialNumber, localKey, name, online, timezone,
    ethernetIp, ethernetMacAddress, ethernetPort, tranUPNP, wifiIp, wifiMacAddress, wifiNoiseStrength, wifiPort, wifiSignalQuality, wifiSignalQualityScore,
    wifiSignalStrength, wifiSsid, otaDetail, otaStatus, sleepModeOn, sleepTimer,
    smartPlugCountDownOn, smartPlugCountDownTimeInS, smartPlugOn, smartPlugTimer,
    firmwareGitSha, firmwareLibVersion, protocolClientVersion, protocolServerVersion
)
