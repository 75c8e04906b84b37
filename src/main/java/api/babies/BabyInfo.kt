/*
 * A serializable baby profile in which only username and id are required, and every other field
 * defaults to null when it is missing from decoded JSON.
 */
package api.babies

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.http.api.babies.BabyInfo")
data class BabyInfo(
    val username: String,
    val id: String,
    val name: String? = null,
    val gender: Event? = null,
    val birthday: String? = null,
    val height: Int? = null, // 身高
    val weight: Int? = null, // 体重
    val avatarUrl: String? = null,
    val photoUrl: String? = null
) {
    // Rendered as JSON instead of the data class default
    override fun toString(): String = Json.encodeToString(serializer(), this)

    /**
     * The empty companion gives extension functions a place to attach to BabyInfo.
     */
    companion object
}
