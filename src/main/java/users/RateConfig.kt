/*
 * Describes a serializable rate configuration of optional strings; each defaults to null, so
 * decoding still succeeds when any key is missing.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.RateConfig")
data class RateConfig(
    val id: String? = null,
    val type: String? = null,
    val deviceImage: String? = null,
    val targetUrl: String? = null,
    val appOem: String? = null,
    val os: String? = null
)
