package bird

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * AI recap metadata for one date.
 *
 * @property recapUrl URL of the AI recap.
 * @property statisticsDate Statistics date.
 * @property coverImageUrl URL of the cover image.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.bird.BirdDataAIRecapByDate")
data class BirdDataAIRecapByDate(
    val recapUrl: String,
    val statisticsDate: String,
    val coverImageUrl: String
) {
    // Rendered as JSON.
    override fun toString(): String = defaultJson.encodeToString(this)
}
