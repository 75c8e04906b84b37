/*
 * Serializable request for the dormancy timers of one device, named by the required serialNumber,
 * alongside the mutable request id, language and app fields from A4xBaseRequest.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xListDormancyTimersRequest")
class A4xListDormancyTimersRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val serialNumber: String,
) : A4xBaseRequest() {

    /**
     * Uses the default Json settings, so any of these fields still null is left out of the text.
     */
    override fun toString(): String {
        return Json.encodeToString(this)
    }

}
