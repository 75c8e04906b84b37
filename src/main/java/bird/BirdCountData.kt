package bird

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * Count for a single bird tag.
 *
 * @property tag Bird tag.
 * @property count Number of times this tag was counted.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.bird.BirdCountData")
data class BirdCountData(
    val tag: String,
    val count: Int
) {
    // Rendered as JSON.
    override fun toString(): String = defaultJson.encodeToString(this)
}
