/*
 * Enumerates external storage states a device can report, including format progress, with a lookup
 * mapping an exact constant name back to its entry.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Device external storage status.
 */
@Serializable
@SerialName("com.melsatra.sdk.device.DeviceExternalStorageStatus")
enum class ExternalStorageStatus {
    Unknown,
    NotSupported,
    NoSdcard,
    Normal,
    Abnormal,
    Formatting,
    FormatFailed,
    FormatSuccess;

    companion object {
        /**
         * Matching is case-sensitive; null, empty or unmatched names give null.
         */
        fun fromName(name: String?): ExternalStorageStatus? {
            if (name == null || name.isEmpty()) {
                return null
            }
            for (entry in entries) {
                if (entry.name == name) {
                    return entry
                }
            }
            return null
        }
    }
}
