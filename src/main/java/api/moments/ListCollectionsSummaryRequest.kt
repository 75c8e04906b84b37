/*
 * Serializable request with optional, null-defaulted tag, sort, order and region fields.
 */
package api.moments

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable

@Serializable
data class ListCollectionsSummaryRequest(
    val tagKey: String? = null,
    val tagLevel: Int? = null,
    val sort: String? = null,
    val order: String? = null,
    val region: String? = null,
) {
    /**
     * Prints as JSON through the shared defaultJson encoder.
     */
    override fun toString(): String {
        return defaultJson.encodeToString(serializer(), this)
    }
}
