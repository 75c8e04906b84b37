/*
 * Holds the token counts, prices and latency of a joy answer, mapping the snake_case keys of the
 * JSON onto camelCase properties.
 */
package joy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a usage object missing any key still decodes; prices and their
 * units stay as strings, with no number parsing.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.joy.JoyTokenUsage")
data class JoyTokenUsage(
    @SerialName("prompt_tokens") val promptTokens: Int? = null,
    @SerialName("prompt_unit_price") val promptUnitPrice: String? = null,
    @SerialName("prompt_price_unit") val promptPriceUnit: String? = null,
    @SerialName("prompt_price") val promptPrice: String? = null,
    @SerialName("completion_tokens") val completionTokens: Int? = null,
    @SerialName("completion_unit_price") val completionUnitPrice: String? = null,
    @SerialName("completion_price_unit") val completionPriceUnit: String? = null,
    @SerialName("completion_price") val completionPrice: String? = null,
    @SerialName("total_tokens") val totalTokens: Int? = null,
    @SerialName("total_price") val totalPrice: String? = null,
    val currency: String? = null,
    val latency: Double? = null,
)
