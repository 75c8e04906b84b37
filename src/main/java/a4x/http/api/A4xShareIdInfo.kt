/*
 * Serializable holder for a share id and its Long expiry time.
 */
package a4x.http.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
class A4xShareIdInfo(
    val shareId: String? = null,
    val expireTime: Long? = null,
) {
    override fun toString(): String {
        // Null fields are left out of the output.
        return Json.encodeToString(this)
    }
}
