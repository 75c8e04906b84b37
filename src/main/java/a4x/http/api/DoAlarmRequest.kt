/*
 * Serializable request body that pairs a required device serial number with the request id,
 * language and app fields overridden from A4xBaseRequest.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * serialNumber has no default, so it must be given on construction and present when decoding,
 * while the three base fields default to null.
 */
@Serializable
class A4xDoAlarmRequest(
        @SerialName("requestId") override var requestId: String? = null,
        @SerialName("language")  override var language: String? = null,
        @SerialName("app")       override var app: AppInfo? = null,

        @SerialName("serialNumber")
        val serialNumber: String
) : A4xBaseRequest()
