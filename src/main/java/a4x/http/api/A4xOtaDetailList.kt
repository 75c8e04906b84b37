/*
 * Wraps one optional OtaDetail, and toString prints the wrapper as JSON.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * 获取OTA
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xOtaDetailList")
class A4xOtaDetailList(
    val list: OtaDetail? = null
) {
    override fun toString(): String {
        // Default settings omit a null list, so an empty wrapper prints {}.
        val json = Json.Default
        return json.encodeToString(serializer(), this)
    }
}
