/*
 * Serializable response to a dormancy-timer status query, carrying a required result code, an
 * optional message and an optional integer data value.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * result has no default, so decoding fails when it is absent, while msg and data stay null when
 * missing.
 */
@Serializable
class A4xQueryDeviceDormancyTimerStatusResponse(
        @SerialName("result") override val result: Int,
        @SerialName("msg") override val msg: String? = null,
        @SerialName("data") val data: Int? = null
) : BaseResponse() {
        // Renders the response as JSON
        override fun toString(): String = Json.encodeToString(this)
}
