/*
 * Request body that assigns a device, named by serial number, to a location id; both are required,
 * and the inherited fields are optional.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xUpdateDeviceLocationRequest")
class UpdateDeviceLocationRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val serialNumber: String,
    val locationId: Int,
) : A4xBaseRequest()
