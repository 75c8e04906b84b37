/*
 * Exercises the push plugin through the host. In-app notifications and messaging-service intents
 * must become received-push events, a cancel broadcast must remove stored notification content,
 * and a token delivered before sign-in must be uploaded once a user logs in. The work finishes
 * after the call or line that starts it has returned, so receivedEvent and waitFor poll for up to
 * five seconds while idling the host. handleLine is given @host lines that start a service
 * component or send a broadcast with intent extras.
 */
package bridge.push

import app.crypto.PasswordHash
import app.notification.NotificationStore
import encoding.ByteEncoder
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import push.content.toNotificationContent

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
        // Without a notification argument the call answers false.
        assertEquals("false", call(emptyMap<String, Any>()))
        // A type 60 notification is reported as a GeneralNotification event that carries its
        // title.
        assertEquals("true", call(mapOf("notification" to """{"type":"60","title":"Door","note":"Motion"}""")))
        val event = receivedEvent()!!
        assertTrue(event.contains("GeneralNotification") && event.contains("Door"))
    }

    private val service = "com.melsatra.sdk.push.fcm.NetvueFCMService"

    private fun waitFor(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) { host.idle(); Thread.sleep(20) }
        return done()
    }

    @Test
    fun messagingServicePostsThePushAndTellsFlutter() {
        // Initialised before the service line arrives.
        host.call("nv_sdk_push_method", "initPushPlatformIfNeeded", null)
        host.handleLine("""@host startService {"component":"$service","action":"com.google.firebase.MESSAGING_EVENT","extras":{"from":"cloud","type":"9","deviceName":"Gate"}}""")
        assertTrue(receivedEvent()!!.contains("DoorbellCall"))
        // The reply to the service start lists the posted notification, with the device name as
        // its title and a delete intent that carries a cache id.
        assertTrue(lines.last(), lines.last().startsWith("""REPLY @host.startService {"notifications":[{"title":"Gate","deleteIntent":{"cache_id":"""))
    }

    @Test
    fun cancelBroadcastRemovesTheStoredContent() {
        val id = NotificationStore.storeContent(host.application, mapOf("type" to "9", "deviceName" to "Gate").toNotificationContent()!!)
        // readContent calls back only while content is stored under id; the 50 ms sleep gives it
        // time to do so before found is read.
        fun stored(): Boolean { var found = false; NotificationStore.readContent(host.application, id) { found = true }; Thread.sleep(50); return found }
        assertTrue(waitFor { stored() })
        // The cancel broadcast carries the cache id, and afterwards the content must no longer be
        // found.
        host.handleLine("""@host broadcast {"component":"com.melsatra.sdk.push.NetvueSDKNotificationBroadcastReceiver","action":"com.melsatra.sdk.push.cancel","extras":{"cache_id":"$id"}}""")
        assertTrue(waitFor { !stored() })
    }

    @Test
    fun tokenHandedInBeforeSignInIsUploadedAtSignIn() {
        // Logging out first means the new token is handed in while no user is signed in.
        host.call("nv_user_manager", "userLogout", null) // a session another test left behind
        // Console logging through the channel is switched on so that HTTP responses appear in
        // lines, which the final check searches.
        host.call("nv_sdk_log", "enableConsoleLog", mapOf("logLevel" to 1, "printNativeLogViaFlutter" to 1))
        host.handleLine("""@host startService {"component":"$service","action":"com.google.firebase.messaging.NEW_TOKEN","extras":{"token":"tok-7"}}""")
        // A fresh address on every run avoids clashing with an account that was registered
        // earlier.
        val email = "push${System.nanoTime()}@example.org"
        // Registers with the hash of "pw", while userLogin is given "pw" itself.
        host.call("nv_user_manager", "registerByEmail", mapOf("email" to email, "code" to "1", "pwdHash" to PasswordHash.of(ByteEncoder.encode("pw")).value))
        host.call("nv_user_manager", "userLogin", mapOf("username" to email, "password" to "pw"))
        // The upload is seen as a logged 200 response for the push endpoint whose line includes
        // the token.
        assertTrue(waitFor { lines.any { it.contains("HTTPRESPONSE: 200") && it.contains("/v1/users/pushendpoint") && it.contains("tok-7") } })
    }
}
