/*
 * One recorded page operation: a Long timestamp and optional string parameters, null when omitted.
 */
package api.support

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.support.UserOperationRecord")
data class UserOperationRecord(
    val timestamp: Long,
    val params: Map<String, String>? = null
)
