package bird

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * Response body of the bird data summary request.
 *
 * @property total Total count.
 * @property birds Per-bird entries.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.bird.BirdDataSummaryResponse")
data class BirdDataSummaryResponse(
    val total: Int,
    val birds: List<BirdDataSummaryBird>
) {
    // Rendered as JSON.
    override fun toString(): String = defaultJson.encodeToString(this)
}
