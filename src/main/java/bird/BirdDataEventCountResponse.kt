package bird

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * Response body of the bird event count request.
 *
 * @property birdCountList Counts per bird tag.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.bird.BirdDataEventCountResponse")
data class BirdDataEventCountResponse(
    val birdCountList: List<BirdCountData>
) {
    // Rendered as JSON.
    override fun toString(): String = defaultJson.encodeToString(this)
}
