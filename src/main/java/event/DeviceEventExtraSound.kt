/*
 * Serializable extra data for a sound event, holding only its video storage info.
 */
package event

import kotlinx.serialization.Serializable

@Serializable
data class DeviceEventExtraSound(
    val videoStorageInfo: DeviceEventExtraVideoStorageInfo,
)
