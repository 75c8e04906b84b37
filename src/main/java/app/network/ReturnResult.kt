/*
 * Holds a result code and a message, which serialize to JSON under the keys ret and msg.
 */
package app.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.http.NetvueReturnResult")
class ReturnResult(
    @SerialName("ret") val code: Int,
    @SerialName("msg") val description: String
) {
    /**
     * Gives the same JSON text as toJson, for example {"ret":0,"msg":"ok"}.
     */
    override fun toString(): String = Json.encodeToString(serializer(), this)
}
