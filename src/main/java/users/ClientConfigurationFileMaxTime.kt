/*
 * Carries a serializable long value paired with a long version number.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.ClientConfigurationFileMaxTime")
data class ClientConfigurationFileMaxTime(val value: Long, val version: Long)
