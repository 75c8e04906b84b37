/*
 * Serializable holder pairing a version number with device-name lists keyed by string.
 */
package users

import kotlinx.serialization.Serializable

@Serializable
data class ClientConfigurationDeviceNameInfo(
    val version: Long,
    val value: Map<String, ClientConfigurationDeviceNameList>
)
