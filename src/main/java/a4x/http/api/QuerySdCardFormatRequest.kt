/*
 * Serializable request body naming a device by serial number and a queue id, on top of the base
 * request id, language and app fields.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * serialNumber and queueId are required non-null strings with no default, unlike the three
 * nullable fields overridden from the base.
 */
@Serializable
class A4xQuerySdCardFormatRequest(
        @SerialName("requestId") override var requestId: String? = null,
        @SerialName("language")  override var language: String? = null,
        @SerialName("app")       override var app: AppInfo? = null,

        @SerialName("serialNumber")
        val serialNumber: String,
        @SerialName("queueId")
        val queueId: String
) : A4xBaseRequest()
