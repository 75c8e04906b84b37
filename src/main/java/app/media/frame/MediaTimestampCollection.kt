/*
 * A serializable pair of audio and video timestamp collections. toString renders it as JSON
 * through defaultJson, and DEFAULT starts both sides from TimestampCollection.empty.
 */
package app.media.frame

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.avframe.MediaTimestampCollection")
class MediaTimestampCollection(
    var audio: TimestampCollection,
    var video: TimestampCollection,
) {
    override fun toString(): String {
        return defaultJson.encodeToString(this)
    }

    companion object {
        val DEFAULT = MediaTimestampCollection(audio = TimestampCollection.empty, video = TimestampCollection.empty)
    }
}
