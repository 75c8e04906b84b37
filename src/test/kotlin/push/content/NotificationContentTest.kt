/*
 * Checks how push payload maps become NotificationContent objects and how those objects travel.
 * toNotificationContent chooses a subclass from the payload's type and fields, and
 * NotificationStore keeps content under an id that it reads back through a callback. A push-click
 * intent carrying that id passes the stored content to PushRegistry observers, and
 * buildNotification stores its content and puts the id on the delete intent. Store reads and
 * observer calls finish only while the host is idled, so waitFor polls for them.
 */
package push.content

import app.notification.NotificationStore
import app.notification.PushObserver
import app.notification.PushRegistry
import host.Host
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationContentTest {

    /**
     * Idles the host and polls done every 5 ms, giving up after 5 seconds without failing; a
     * timeout shows up in the assertion that follows.
     */
    private fun waitFor(host: Host, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) { host.idle(); Thread.sleep(5) }
    }

    @Test
    fun pushClickWithCacheIdHandsStoredContentToObservers() {
        val host = Host {}.also { it.attach() }
        // All payload values are strings; the assertions below show that type "57" yields a
        // MotionNotificationContent of category SoundDetection, that "99" becomes timeMs 99 and
        // that detectedHuman is true.
        val content = mapOf("type" to "57", "deviceName" to "Porch", "deviceID" to "7", "content" to "1", "time" to "99")
            .toNotificationContent()!!
        val id = NotificationStore.storeContent(host.application, content)
        var stored = false
        // readContent answers through a callback, so the lambda sleeps 20 ms before checking
        // whether the store has the content yet.
        waitFor(host) { NotificationStore.readContent(host.application, id) { stored = true }; Thread.sleep(20); stored }

        val opened = mutableListOf<NotificationContent>()
        val observer = object : PushObserver {
            override fun onPushOpened(notificationContent: NotificationContent) { opened += notificationContent }
            override fun onPushReceived(notificationContent: NotificationContent) {}
        }
        PushRegistry.addObserver(observer)
        // The cache_id extra points at the stored content, so the observer receives that content
        // and not one built from the intent.
        host.handleLine("""@host newIntent {"action":"com.melsatra.sdk.push.click","cache_id":"$id"}""")
        waitFor(host) { opened.isNotEmpty() }
        // The observer is removed before the checks so that later tests do not feed into opened.
        PushRegistry.removeObserver(observer)

        // single() also checks that the click was delivered exactly once.
        val motion = opened.single() as MotionNotificationContent
        assertEquals(NotificationCategory.SoundDetection, motion.type)
        assertEquals("Porch", motion.deviceName)
        assertEquals(99L, motion.timeMs)
        assertTrue(motion.detectedHuman)
    }

    // A motion content tagged with the prefixed name every content kind carries decodes as one.
    @Test
    fun motionContentDecodesFromItsPrefixedTypeTag() {
        // The type discriminator is the fully qualified class name, and every field of the class
        // is present.
        val json = """{"type":"com.melsatra.sdk.push.content.MotionNotificationContent","category":"MotionDetection",
            "notificationType":1,"timeMs":5,"alarmId":"","localEndpoint":"","deviceName":"Porch","deviceID":7,
            "serialNumber":"","detectedHuman":false,"detectedFace":false,"aiLabels":null}"""
        assertEquals("Porch", (Json.decodeFromString<NotificationContent>(json) as MotionNotificationContent).deviceName)
    }

    @Test
    fun payloadTypeAndActionPickTheContent() {
        // A payload without a type, or with type 63 and an eventType the code does not know, gives
        // null.
        assertNull(mapOf("deviceName" to "x").toNotificationContent())
        assertNull(mapOf("type" to "63", "eventType" to "unknown").toNotificationContent())
        // The eventType "reject" gives ShareDeviceEventType.Reject with code 5.
        val share = mapOf("type" to "63", "eventType" to "reject").toNotificationContent() as ShareDeviceNotificationContent
        assertEquals(ShareDeviceEventType.Reject, share.eventType)
        assertEquals(5, share.code)
        // Numbers come as strings, isTrial "yes" still reads as false, and limit is an escaped
        // JSON string decoded into an object.
        val coupon = mapOf("type" to "61", "couponValue" to "3", "isTrial" to "yes", "limit" to """{\"planType\":\"year\"}""")
            .toNotificationContent() as ReceivedCouponNotificationContent
        assertEquals(3, coupon.couponValue)
        assertEquals(false, coupon.isTrial)
        assertEquals("year", coupon.limit?.planType)
    }

    @Test
    fun builtNotificationCarriesTheCacheIdOfItsStoredContent() {
        val host = Host {}.also { it.attach() }
        val content = mapOf("type" to "9", "deviceName" to "Gate", "visitorName" to "Ann").toNotificationContent()!!
        // Type "9" gives a doorbell-call content; the notification goes on channel_doorbell and
        // uses deviceName as its title.
        val notification = buildNotification(content, host.application)!!
        assertEquals("channel_doorbell", notification.channelId)
        assertEquals("Gate", notification.extras.getString("android.title"))
        // The delete intent's cache_id is the id under which buildNotification stored the content,
        // and the content is read back through it.
        val cacheId = shadowOf(notification.deleteIntent).savedIntent.getStringExtra("cache_id")!!
        var read: NotificationContent? = null
        waitFor(host) { NotificationStore.readContent(host.application, cacheId) { read = it }; Thread.sleep(20); read != null }
        assertEquals("Ann", (read as DoorbellCallNotificationContent).visitorName)
    }
}
