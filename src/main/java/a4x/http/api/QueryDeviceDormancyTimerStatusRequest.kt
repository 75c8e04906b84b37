/*
 * Builds the request that queries a device's dormancy timer status by its required serial number,
 * with optional request id, language and app info overriding A4xBaseRequest's fields.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xQueryDeviceDormancyTimerStatusRequest")
class QueryDeviceDormancyTimerStatusRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val serialNumber: String,
) : A4xBaseRequest() {

    /**
     * Renders the request as JSON text, leaving out any of those optional fields still null.
     */
    override fun toString(): String {
        return Json.encodeToString(serializer(), this)
    }

}
