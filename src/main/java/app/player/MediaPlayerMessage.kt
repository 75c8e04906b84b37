package app.player

import app.value.convert.lenientJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * Message
 *
 * @param type The type of the message
 * @param content The content of the message
 */
@Serializable
public data class MediaPlayerMessage(
    /**
     * The type of the message
     */
    public val type: MediaPlayerMessageType,
    /**
     * The content of the message
     */
    public val content: Map<Int, String?>,
) {
    /**
     * Renders the message as JSON through lenientJson; the Int keys of content become quoted JSON
     * object keys.
     */
    override fun toString(): String = lenientJson.encodeToString(this)
}
