package event

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name fixes the type name in encoded data, regardless of this Kotlin package.
 */
@Serializable
@SerialName("com.melsatra.sdk.event.DeviceEventExtraDoorbell")
data class DeviceEventExtraDoorbell(
    val periodInS: Int,
    val answered: Boolean,
    val videoStorageInfo: DeviceEventExtraVideoStorageInfo,
    // Nullable, but every field must be present in the serialized form
    val msgStartTimeTs: Long?,
    val msgEndTimeTs: Long?,
    val visitorName: String?,
    val callTargetName: String?,
) {
    companion object
}
