/*
 * Serializable JSON event payload that pairs a numeric codec value with the notification content
 * it describes.
 */
package bridge.push

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import push.content.NotificationContent

@Serializable
@SerialName("com.melsatra.sdk.flutter.push.PrileVexSDKPushEventModel")
class PrileVexSDKPushEventModel(val codec: Int, val content: NotificationContent)
