/*
 * Serializable client-report payload with a type, member name, and optional email and free-form
 * JSON detail.
 */
package app.push

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
@SerialName("com.melsatra.sdk.http.api.app.ReportRequest")
data class ReportRequest(
    val type: String,
    val memberName: String,
    val memberEmail: String?,
    val detailData: JsonElement?,
)
