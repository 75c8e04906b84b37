package api.babies

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Decoding requires a data key; an empty array gives an empty list.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.babies.BabyInfoList")
data class BabyInfoList(
    val data: List<BabyInfo>
) {
    // Rendered as JSON instead of the data class default
    override fun toString(): String = Json.encodeToString(serializer(), this)

    companion object
}
