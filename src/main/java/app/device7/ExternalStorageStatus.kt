package app.device7

import kotlinx.serialization.internal.createSimpleEnumSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Device external storage status.
 */
@Serializable
enum class ExternalStorageStatus {
    /**
     * The enum serializer and fromName both match on these names, so renaming an entry changes
     * what parses.
     */
    Unknown,
    NotSupported,
    NoSdcard,
    Normal,
    Abnormal,
    Formatting,
    FormatFailed,
    FormatSuccess;

    companion object {
        fun serializer(): KSerializer<ExternalStorageStatus> {
            return cachedSerializer
        }

        /**
         * The serializer is built on first use. Racing first calls may each build one, but every
         * caller sees a single published instance.
         */
        private val cachedSerializer: KSerializer<ExternalStorageStatus> by lazy(LazyThreadSafetyMode.PUBLICATION) {
            createSimpleEnumSerializer(
                "com.melsatra.sdk.device.DeviceExternalStorageStatus", values()
            )
        }

        fun fromName(name: String?): ExternalStorageStatus? {
            // Null or empty input gives null. Matching is exact and case-sensitive, so "normal"
            // also gives null.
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
