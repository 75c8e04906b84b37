/*
 * Enumerates three share-device event kinds, serialized under a fixed qualified name.
 */
package push.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.push.content.A4xShareDeviceEventType")
enum class ShareDeviceEventType {
    Request,
    Accept,
    Reject;
}
