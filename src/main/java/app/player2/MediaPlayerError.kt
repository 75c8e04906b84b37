/*
 * Error value pairing a MediaPlayerErrorType with an optional message; toString renders it as JSON
 * through the shared lenient Json instance.
 */
package app.player2

import app.value.convert.JsonDefaults
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.player.source.MediaPlayerError")
class MediaPlayerError(
    val errorType: MediaPlayerErrorType,
    val message: String? = null
) {
    override fun toString(): String {
        return JsonDefaults.lenientJson.encodeToString(this)
    }
}
