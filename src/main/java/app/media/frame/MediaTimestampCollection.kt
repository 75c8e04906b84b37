package app.media.frame

import app.value.convert.JsonDefaults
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
        return JsonDefaults.getDefaultJson().encodeToString(this)
    }

    companion object {
        val DEFAULT = MediaTimestampCollection(audio = TimestampCollection.EMPTY, video = TimestampCollection.EMPTY)
    }
}
