/*
 * Serializable feedback payload keyed by property name, whose feedback text may be null.
 */
package api.support

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.support.CustomerFeedRequest")
data class CustomerFeedRequest(
    val initialContactId: String,
    val satisfaction: Int,
    val feedback: String?
)
