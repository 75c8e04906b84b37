/*
 * Reads named entries from an untyped argument value and turns each into a typed player setting.
 * Every parser first casts the whole argument to a nullable map, so a null argument acts like an
 * absent key, while a non-map argument throws a cast error. Absent optional keys give defaults or
 * null, and absent required keys raise IllegalArgumentException.
 */
package app.live2

import app.live.PlaybackSource
import app.player.MediaPlayerPreferences
import app.player.Resolution
import app.transport.Channel
import app.transport.ConnectionInfo
import app.value.convert.lenientJson
import kotlinx.serialization.decodeFromString
import logging.Logger

object PlayerArguments {

fun parseEnable(arguments: Any?): Boolean {
    // Only a null or absent "enable" gives false; a value of another type fails the Boolean cast
    // and throws.
    val map = arguments as Map<*, *>?
    val enable = map?.get("enable") as Boolean?
    return enable ?: false
}

fun parseEnableLocalMicrophone(arguments: Any?): Boolean {
    val map = arguments as Map<*, *>?
    val enable = map?.get("enableLocalMicrophone") as Boolean?
    return enable ?: false
}

fun parseEnableLocalSpeaker(arguments: Any?): Boolean {
    val map = arguments as Map<*, *>?
    val enable = map?.get("enableLocalSpeaker") as Boolean?
    return enable ?: false
}

/**
 * The value must already be a Long object, because the cast does not convert numbers, so an Int
 * 5000 under this key throws ClassCastException.
 */
fun parseEndTimeMs(arguments: Any?): Long {
    val map = arguments as Map<*, *>?
    return map?.get("endTimeMs") as Long? ?: throw IllegalArgumentException("missing endTimeMs parameter.")
}

fun parsePlaybackSource(arguments: Any?): PlaybackSource {
    val map = (arguments as Map<*, *>?)
    // Only the values of Cloud and SDCard are accepted; any other integer throws with the received
    // number in the message.
    val playbackSource: Int = map?.get("playbackSource") as Int? ?: throw IllegalArgumentException("missing playbackSource parameter.")
    return when (playbackSource) {
        PlaybackSource.Cloud.value -> PlaybackSource.Cloud
        PlaybackSource.SDCard.value -> PlaybackSource.SDCard
        else -> throw IllegalArgumentException("Unknown Playback Source -> $playbackSource")
    }
}

fun parsePlayerId(arguments: Any?): String {
    val map = arguments as Map<*, *>?
    return map?.get("playerId") as String? ?: throw IllegalArgumentException("missing playerId parameter.")
}

fun parsePreferences(arguments: Any?): MediaPlayerPreferences {
    val map = arguments as Map<*, *>?
    val preferencesString = map?.get("preferences") as String? ?: return MediaPlayerPreferences()
    // Any decoding failure is logged with the raw string and also gives defaults; the map cast
    // above sits outside the try and can still throw.
    return try {
        lenientJson.decodeFromString<MediaPlayerPreferences>(
            preferencesString
        )
    } catch (e: Throwable) {
        Logger.error("Failed to parse preference from $preferencesString, err:${e.stackTraceToString()}", tag = "MediaPlayer")
        MediaPlayerPreferences()
    }
}

fun parseXDegree(arguments: Any?): Int {
    val map = arguments as Map<*, *>?
    return map?.get("xDegree") as Int? ?: 0
}

fun parseYDegree(arguments: Any?): Int {
    val map = arguments as Map<*, *>?
    return map?.get("yDegree") as Int? ?: 0
}

fun parseRenderId(arguments: Any?): String {
    val map = arguments as Map<*, *>?
    return map?.get("renderId") as String? ?: throw IllegalArgumentException("missing renderId parameter.")
}

fun parseRenderTag(arguments: Any?): String? {
    // Unlike the other parsers, the cast is inside the try, so a non-map argument or a non-string
    // tag logs a warning and returns null.
    return try {
        val map = arguments as Map<*, *>?
        map?.get("tag") as String?
    } catch (e: Exception) {
        Logger.warning("Failed to parse renderTag from $arguments, err:${e.stackTraceToString()}")
        null
    }
}

// Missing or unknown values fall back to Auto.
fun parseResolution(arguments: Any?): Resolution {
    val map = arguments as Map<*, *>?
    val resolutionVal = map?.get("resolution") as Int?
    if (resolutionVal == Resolution.Auto.value) {
        return Resolution.Auto
    }
    if (resolutionVal == Resolution.SD.value) {
        return Resolution.SD
    }
    if (resolutionVal == Resolution.MD.value) {
        return Resolution.MD
    }
    return if (resolutionVal == Resolution.HD.value) {
        Resolution.HD
    } else Resolution.Auto
}

fun parseChannel(arguments: Any?): Channel {
    val map = arguments as Map<*, *>?
    val channelNum = map?.get("channel") as Int?

    return if (channelNum == Channel.VideoChannel.value) {
        Channel.VideoChannel
    } else if (channelNum == Channel.AudioChannel.value) {
        Channel.AudioChannel
    } else {
        throw IllegalArgumentException("illegal or missing channel parameter.")
    }
}

fun parseConnectionInfo(arguments: Any?): ConnectionInfo {
    val map = arguments as Map<*, *>?
    val address = map?.get("address") as String? ?: throw IllegalArgumentException("Missing address parameter.")
    val port = map?.get("port") as Int? ?: throw IllegalArgumentException("Missing port parameter.")
    val sslPort = map?.get("sslPort") as Int? ?: throw IllegalArgumentException("Missing sslPort parameter.")
    val ticket = map?.get("ticket") as String? ?: throw IllegalArgumentException("Missing ticket parameter.")
    return ConnectionInfo(address, port, sslPort, ticket)
}

/**
 * Optional, so an absent key returns null with no default.
 */
fun parseSecondaryRenderId(arguments: Any?): String? {
    val map = arguments as Map<*, *>?
    return map?.get("secondaryRenderId") as String?
}

fun parseSensorId(arguments: Any?): Int? {
    val map = arguments as Map<*, *>?
    return map?.get("sensorId") as Int?
}

fun parseSensorIds(arguments: Any?): Set<Int>? {
    val map = arguments as Map<*, *>?
    val ids = map?.get("sensorIds") as List<*>?
    return ids?.map { it as Int }?.toSet()
}

fun parseSerialNumber(arguments: Any?): String {
    val map = arguments as Map<*, *>?
    return map?.get("serialNumber") as String? ?: throw IllegalArgumentException("missing serialNumber parameter.")
}

/**
 * The same Long-only rule as parseEndTimeMs applies here and in parseTimestampMs.
 */
fun parseStartTimeMs(arguments: Any?): Long {
    val map = arguments as Map<*, *>?
    return map?.get("startTimeMs") as Long? ?: throw IllegalArgumentException("missing startTimeMs parameter.")
}

fun parseTimestampMs(arguments: Any?): Long {
    val map = arguments as Map<*, *>?
    return map?.get("timestampMs") as Long? ?: throw IllegalArgumentException("missing timestampMs parameter.")
}
}
