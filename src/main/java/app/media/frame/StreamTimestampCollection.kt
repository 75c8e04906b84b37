/*
 * Pairs device-side and client-side MediaTimestampCollection values in a serializable holder, and
 * toString renders it as JSON through defaultJson. The default getter returns one shared instance,
 * so assigning its device or client changes it for every caller.
 */
package app.media.frame

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.avframe.StreamTimestampCollection")
class StreamTimestampCollection(
    var device: MediaTimestampCollection,
    var client: MediaTimestampCollection
) {
    companion object {
        private val DEFAULT = StreamTimestampCollection(MediaTimestampCollection.DEFAULT, MediaTimestampCollection.DEFAULT)

        val default: StreamTimestampCollection
            @JvmName("getDefault")
            get() = DEFAULT
    }

    override fun toString() = defaultJson.encodeToString(this)
}
