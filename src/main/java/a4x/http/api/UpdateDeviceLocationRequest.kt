package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xUpdateDeviceLocationRequest")
class UpdateDeviceLocationRequest : A4xBaseRequest {

    /**
     * requestId, language and app are mutable overrides, so callers may set them after
     * construction. They are still encoded only when non-null, unless the format requests
     * defaults.
     */
    override var requestId: String?
    override var language: String?
    override var app: AppInfo?
    val serialNumber: String
    val locationId: Int

    constructor(
            requestId: String? = null,
            language: String? = null,
            app: AppInfo? = null,
            serialNumber: String,
            locationId: Int
    ) : super() {
        this.requestId = requestId
        this.language = language
        this.app = app
        this.serialNumber = serialNumber
        this.locationId = locationId
    }

    
}
