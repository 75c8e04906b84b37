/*
 * Pulls typed values out of an argument expected to be a Map keyed by strings. These values are
 * then used to resolve channel quality levels, the cached user name and a device by serial number.
 */
package app.devicesettings

import app.device2.DeviceManager
import app.device7.DeviceModel2
import sdk.SdkCore
import jsonutils.jsonFormat
import streaming.ChannelQualityType
import streaming.ObserverPreferences

internal fun parseSensorId(arguments: Any?): Int? {
    // The nullable cast accepts null but throws ClassCastException for a non-map argument; a
    // present key holding a non-Int value also throws.
    val args = arguments as Map<*, *>?
    return args?.get("sensorId") as Int?
}

internal fun parseSerialNumber(arguments: Any?): String? {
    val args = arguments as Map<*, *>?
    return args?.get("serialNumber") as String?
}

internal fun parseObserverPreferences(arguments: Any?): ObserverPreferences {
    // Unlike the other parsers, these safe casts mean a non-map argument, or a missing or
    // non-string value, falls back to the default preferences instead of throwing.
    val args = arguments as? Map<*, *>
    val jsonStr = args?.get("connectionObserverPreferences") as? String
            ?: return ObserverPreferences(withStreamTime = true)

    // Malformed JSON is swallowed and gives the same default, with withStreamTime set to true.
    return try {
        jsonFormat.decodeFromString(ObserverPreferences.serializer(), jsonStr)
    } catch (e: Throwable) {
        ObserverPreferences(withStreamTime = true)
    }
}

/**
 * A missing or unknown code gives null; for example, videoQuality 2 returns the first entry whose
 * value is 2.
 */
internal fun parseVideoQuality(arguments: Any?): ChannelQualityType? {
    val args = arguments as Map<*, *>?
    val value = args?.get("videoQuality") as Int?
    return ChannelQualityType.entries.firstOrNull { value != null && it.value == value }
}

internal fun parseAudioQuality(arguments: Any?): ChannelQualityType? {
    val args = arguments as Map<*, *>?
    val value = args?.get("audioQuality") as Int?
    return ChannelQualityType.entries.firstOrNull { value != null && it.value == value }
}

internal fun currentUserName(): String? {
    return SdkCore.instance.repository.profileService.getCachedUserInfo()?.userName
}

internal suspend fun findDeviceBySerial(arguments: Any?): DeviceModel2? {
    // The list is fetched before the serial is parsed; with no serialNumber, the search matches a
    // device whose serialNumber is null.
    val deviceList = DeviceManager.getDeviceList(true, "findDeviceBySerial")
    val serialNumber = parseSerialNumber(arguments)
    return deviceList.firstOrNull { it.serialNumber == serialNumber }
}
