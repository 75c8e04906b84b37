package app.media.frame

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * @property scale Scale factor for the timestamps. `1.0` means no scaling.
 * @property skipMs Offset to skip, in milliseconds.
 * @property durationMs Duration, in milliseconds.
 */
@Serializable
@SerialName("com.melsatra.sdk.avframe.AVResamplerConfig")
class ResamplerConfig(
    val scale: Double,
    val skipMs: Long,
    val durationMs: Long,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResamplerConfig) return false
        // compareTo is used so that NaN equals NaN and 0.0 differs from -0.0. This stays
        // consistent with Double.hashCode.
        if (scale.compareTo(other.scale) != 0) return false
        if (skipMs != other.skipMs) return false
        return durationMs == other.durationMs
    }

    override fun hashCode(): Int {
        var result = scale.hashCode()
        result = 31 * result + skipMs.hashCode()
        result = 31 * result + durationMs.hashCode()
        return result
    }

    /**
     * Renders the three fields as JSON through the generated serializer.
     */
    override fun toString(): String = Json.encodeToString(serializer(), this)
}
