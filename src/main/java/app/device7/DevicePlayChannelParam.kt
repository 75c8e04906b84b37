/*
 * Sealed serializable base type with no members of its own.
 */
package app.device7

import kotlinx.serialization.Serializable

@Serializable
sealed class DevicePlayChannelParam {
}
