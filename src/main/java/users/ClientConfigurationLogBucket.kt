/*
 * Carries a serializable string value paired with a long version number.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.ClientConfigurationLogBucket")
data class ClientConfigurationLogBucket(val value: String, val version: Long)
