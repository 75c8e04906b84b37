package app.player

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * Represents a report summarizing network speeds for a media player connection.
 *
 * @param totalBytesPerSecond The combined bytes per second from the media player for all connections.
 * @param connectionSpeeds A collection of bytes per second data, with each entry in the collection corresponding to the measured speed of one connection.
 */
@Serializable
public data class MediaPlayerNetworkSpeedReport(public val totalBytesPerSecond: Long, public val connectionSpeeds: Map<Int, Long>) {
    /**
     * Uses defaultJson, not lenientJson. Connection keys become strings, e.g.
     * {"totalBytesPerSecond":300,"connectionSpeeds":{"1":100,"2":200}}. The total is not checked
     * against the per-connection sum.
     */
    override fun toString(): String {
        return defaultJson.encodeToString(this)
    }
}
