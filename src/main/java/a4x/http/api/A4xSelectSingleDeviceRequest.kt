/*
 * Request body that selects one device by its required serialNumber; toString is not overridden,
 * unlike the share-id request.
 */
package a4x.http.api

import kotlinx.serialization.Serializable

@Serializable
class A4xSelectSingleDeviceRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val serialNumber: String
) : A4xBaseRequest()
