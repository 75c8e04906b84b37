/*
 * Request for a shared user to remove a device share by serial number, with no targetId.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xRemoveShareBySharedUserRequest")
class A4xRemoveShareBySharedUserRequest(override var requestId: String? = null,
                                        override var language: String? = null,
                                        override var app: AppInfo? = null,
                                        val serialNumber: String) : A4xBaseRequest() {

    override fun toString(): String {
        // The default Json omits requestId, language or app while they hold their null defaults;
        // serialNumber has no default and is always written.
        return Json.encodeToString(serializer(), this)
    }
}
