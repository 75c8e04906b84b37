package sharing

import app.value.convert.JsonDefaults
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class CreateSharingLinkResponse constructor(
    val endpoint: String,
    val code: String,
    val expireAt: Long
) {
    /**
     * toString returns the JSON encoding of all fields, including code and endpoint.
     */
    override fun toString(): String {
        return JsonDefaults.defaultJson.encodeToString(this)
    }
}
