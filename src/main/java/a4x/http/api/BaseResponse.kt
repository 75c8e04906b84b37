/*
 * Sealed serializable root for API responses, giving each subtype a result code and optional
 * message.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xBaseResponse")
sealed class BaseResponse {
    abstract val result: Int
    abstract val msg: String?

    override fun toString(): String {
        // Uses the sealed class serializer, so the output names the concrete subtype.
        return Json.encodeToString(serializer(), this)
    }
}
