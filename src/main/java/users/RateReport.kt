/*
 * Serializable rating report in which only rateId is required, and every other field defaults to
 * null, so a caller can build one from rateId alone.
 */
package users

import kotlinx.serialization.Serializable

@Serializable
data class RateReport(
    val rateId: String,
    val popup: Boolean? = null,
    val score: Int? = null,
    val likeAbout: String? = null,
    val generateTicket: Boolean? = null,
    val connectSupport: Boolean? = null,
    val disappoint: String? = null,
    val extra: String? = null,
    val fileList: List<String>? = null
)
