package bridge.push

import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.melsatra.sdk.push.fcm.NetvueFCMService
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushBridgePluginTest {
    private val lines = mutableListOf<String>()
    private val host = Host { lines += it }.also { it.attach() }

    private fun receivedEvent(): String? {
        val end = System.currentTimeMillis() + 5000
        while (lines.none { it.startsWith("EVENT nv_sdk_push_received_event") } && System.currentTimeMillis() < end) {
            host.idle(); Thread.sleep(5)
        }
        return lines.firstOrNull { it.startsWith("EVENT nv_sdk_push_received_event") }
    }

    @Test
    fun inAppNotificationReachesFlutterAsReceivedPush() {
        val call = { args: Any? -> host.call("nv_sdk_push_method", "pushInAppNotification", args).substringAfterLast(' ') }
        assertEquals("false", call(emptyMap<String, Any>()))
        assertEquals("true", call(mapOf("notification" to """{"type":"60","title":"Door","note":"Motion"}""")))
        val event = receivedEvent()!!
        assertTrue(event.contains("GeneralNotification") && event.contains("Door"))
    }

    @Test
    fun messagingServicePostsThePushAndTellsFlutter() {
        host.call("nv_sdk_push_method", "initPushPlatformIfNeeded", null)
        val intent = Intent(FirebaseMessagingService.ACTION_MESSAGE)
            .putExtra("from", "cloud").putExtra("type", "9").putExtra("deviceName", "Gate")
        Robolectric.buildService(NetvueFCMService::class.java, intent).create().startCommand(0, 1)
        assertTrue(receivedEvent()!!.contains("DoorbellCall"))
        val manager = host.application.getSystemService(NotificationManager::class.java)
        assertEquals("Gate", shadowOf(manager).allNotifications.single().extras.getString("android.title"))
    }
}
