/*
 * Sealed base for API requests that share requestId, language and app; its toString encodes any
 * subclass through the sealed serializer as JSON.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xBaseRequest")
sealed class A4xBaseRequest {
    abstract var requestId: String?
    abstract var language: String?
    abstract var app: AppInfo?

    override fun toString(): String {
        // Sealed encoding adds a type field holding the subclass SerialName, and explicitNulls
        // false drops null properties.
        return Json { configureJson() }.encodeToString(serializer(), this)
    }

    private fun JsonBuilder.configureJson() {
        explicitNulls = false
    }
}
