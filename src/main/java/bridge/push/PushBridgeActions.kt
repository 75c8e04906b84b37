/*
 * Extension actions on PushBridgePlugin that hand work to FcmPushManager: registering it with
 * PushRegistry, mock-delivering a payload string, and refreshing the token.
 */
package bridge.push

import app.notification.PushRegistry
import com.melsatra.sdk.push.fcm.FcmPushManager

fun PushBridgePlugin.initPushPlatform() {
    PushRegistry.register(FcmPushManager)
}

fun PushBridgePlugin.pushInAppNotification(data: String) {
    FcmPushManager.mockPush(data)
}

fun PushBridgePlugin.uploadPushToken() {
    FcmPushManager.refreshToken()
}
