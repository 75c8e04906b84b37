/*
 * Serializable extra data for a motion event; labelMask and imageDir fall back to 0 and null when
 * absent.
 */
package event

import kotlinx.serialization.Serializable

@Serializable
data class DeviceEventExtraMotion(
    val labelMask: Int = 0,
    val aiLabels: Map<String, List<AiDetectedLabel>>?,
    val videoStorageInfo: DeviceEventExtraVideoStorageInfo,
    val imageDir: String? = null,
)
