/*
 * Sharing-link reply holding an endpoint, a code and an expiry value; toString renders it as JSON
 * via defaultJson.
 */
package sharing

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class CreateSharingLinkResponse constructor(
    val endpoint: String,
    val code: String,
    val expireAt: Long
) {
    override fun toString(): String {
        return defaultJson.encodeToString(this)
    }
}
