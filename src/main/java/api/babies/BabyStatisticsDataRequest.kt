/*
 * Request body that names a baby and a day for statistics; version defaults to 1 and types to
 * null, so callers may omit both.
 */
package api.babies

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.http.api.babies.BabyStatisticsDataRequest")
data class BabyStatisticsDataRequest(
    val babyId: String,
    val version: Int = 1,
    val day: String,
    val types: Set<ConfigHolder>? = null
) {
    // Rendered as JSON instead of the data class default
    override fun toString(): String = Json.encodeToString(serializer(), this)

    companion object
}
