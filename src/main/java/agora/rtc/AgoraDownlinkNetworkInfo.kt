/*
 * Immutable serializable record of downlink network measurements whose string form is JSON.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * SerialName fixes the serialized type name regardless of this Kotlin package or class name.
 */
@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraDownlinkNetworkInfo")
class AgoraDownlinkNetworkInfo (
    val lastmileBufferDelayTimeMs: Int,
    val bandwidthEstimationBps: Int
) {
    override fun toString(): String {
        return JsonConfig.json.encodeToString(this)
    }
}
