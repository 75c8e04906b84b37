/*
 * Carries a numeric error code and an optional message, registered under a fixed serial name, and
 * prints itself as lenient JSON.
 */
package app.player2

import app.value.convert.JsonDefaults
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.player.source.MediaRecorderError")
public class MediaRecorderError(
    public val code: Int,
    public val message: String? = null
) {
    /**
     * Gives JSON text from JsonDefaults.lenientJson, not the default object form.
     */
    override fun toString(): String {
        return JsonDefaults.lenientJson.encodeToString(this)
    }
}
