/*
 * Turns incoming IoT messages into typed music responses. The caller names the wanted class, the
 * topic must contain the matching command word, and that class's decode reads the payload. A topic
 * mismatch or an unknown class name yields null. A payload that fails to decode is logged and then
 * raised as ParseException.
 */
package lullaby.music

import iot.packets.IoTMessage
import iot.packets.MessageDecoder
import iot.packets.ParseException
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger

object MessageParser : MessageDecoder {
    /**
     * className must equal a qualified name exactly. For example,
     * "lullaby.music.MusicListResponse" with a topic containing music_list decodes the list. The
     * same name with a music_play topic returns null without logging anything.
     */
    override fun decode(message: IoTMessage, className: String): Any? {
        return when (className) {
            AddMusicResponse::class.qualifiedName -> {
                // This is a substring match anywhere in the topic, so any topic carrying music_add
                // passes whatever its other segments hold.
                if (message.topic.contains("music_add")) {
                    val response = AddMusicResponse.decode(message.payload)
                    // Both elvis steps act only when decoding gave null. Logging runs before the
                    // throw so the raw message is recorded.
                    response ?: logError(AddMusicResponse::class.qualifiedName, message)
                    // throwError always throws ParseException, so past this point response is
                    // never null.
                    response ?: throwError(AddMusicResponse::class.qualifiedName)
                    response
                } else {
                    null
                }
            }
            MusicListResponse::class.qualifiedName -> {
                if (message.topic.contains("music_list")) {
                    val response = MusicListResponse.decode(message.payload)
                    response ?: logError(MusicListResponse::class.qualifiedName, message)
                    response ?: throwError(MusicListResponse::class.qualifiedName)
                    response
                } else {
                    null
                }
            }
            DeleteMusicResponse::class.qualifiedName -> {
                if (message.topic.contains("music_del")) {
                    val response = DeleteMusicResponse.decode(message.payload)
                    response ?: logError(DeleteMusicResponse::class.qualifiedName, message)
                    response ?: throwError(DeleteMusicResponse::class.qualifiedName)
                    response
                } else {
                    null
                }
            }
            PlayMusicResponse::class.qualifiedName -> {
                if (message.topic.contains("music_play")) {
                    val response = PlayMusicResponse.decode(message.payload)
                    response ?: logError(PlayMusicResponse::class.qualifiedName, message)
                    response ?: throwError(PlayMusicResponse::class.qualifiedName)
                    response
                } else {
                    null
                }
            }
            else -> null
        }
    }
}

private fun logError(className: String?, message: IoTMessage) {
    // The whole message, topic and payload included, is re-encoded to JSON for the log and tagged
    // with the parser's qualified name.
    Logger.error("Unable to parse $className from IoTMessage. IoTMessage: ${Json.encodeToString(message)}", tag = MessageParser::class.qualifiedName)
}

/**
 * Declared as returning Unit but always throws, so a caller never continues past it.
 */
private fun throwError(className: String?) {
    throw ParseException("Unable to parse $className from IoTMessage.")
}
