/*
 * Request body asking for a share id for one device, named by the required serialNumber, plus the
 * common fields from A4xBaseRequest.
 */
package a4x.http.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
class A4xGetShareIdRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val serialNumber: String
) : A4xBaseRequest() {
    /**
     * Logging shows the JSON that would be sent, not the default object identity.
     */
    override fun toString(): String {
        return Json.encodeToString(serializer(), this)
    }
}
