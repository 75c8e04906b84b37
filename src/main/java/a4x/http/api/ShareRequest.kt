/*
 * Request body that names a share by shareId; the inherited requestId, language and app fields
 * default to null.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xRequestShareRequest")
class ShareRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val shareId: String
) : A4xBaseRequest() {
    /**
     * Encodes with this class's own serializer, so the JSON holds only its fields and no type
     * name.
     */
    override fun toString(): String {
        return Json.encodeToString(serializer(), this)
    }
}
