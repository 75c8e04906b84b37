/*
 * Request to remove a device share as the owner, naming the device by serial number and the target
 * by numeric id on top of the base fields.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xRemoveShareByOwnerUserRequest")
class A4xRemoveShareByOwnerUserRequest(override var requestId: String? = null,
                                       override var language: String? = null,
                                       override var app: AppInfo? = null,
                                       val serialNumber: String,
                                       val targetId: Int) : A4xBaseRequest() {

    override fun toString(): String {
        // This class's own serializer writes no type field, and base fields still at their null
        // defaults are skipped.
        return Json.encodeToString(serializer(), this)
    }
}
