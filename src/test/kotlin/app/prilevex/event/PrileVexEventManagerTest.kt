/*
 * Tests the event manager channel against a signed-in account. Moments are reported with
 * uploadAIReport, then counted, listed, read back, deleted by alert time and linked to their
 * files. Serial numbers and emails are made from the nano clock, so runs don't see each other's
 * events.
 */
package app.prilevex.event

import app.live2.addDevices
import app.live2.cameraNode
import app.live2.listDevices
import device.bindCamera
import device.signIn
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PrileVexEventManagerTest {
    private val host = Host { }.also { it.attach() }
    /**
     * Taken modulo 100000000, the serial stays short but varies between runs.
     */
    private val serial = "SN${System.nanoTime() % 100000000}"

    private val email = "ev${System.nanoTime()}@example.com"

    init { host.signIn(email) }

    private fun call(method: String, args: Map<String, Any?>) = host.call("nv_event_manager", method, args)

    @Test
    fun reportedMomentsAreCountedAndDeletedByAlertTime() {
        // The two times are 3600000 ms (one hour) apart, so they fall on the same day and count as
        // 2 for that day.
        for (t in listOf(1700000000000L, 1700003600000L))
            call("uploadAIReport", mapOf("report" to """{"serialnumber":"$serial","fileKey":"b:k.jpg","eventTime":$t}"""))
        assertEquals("""REPLY nv_event_manager.listEventCounts "[{\"date\":\"2023-11-14\",\"count\":2}]"""",
            call("listEventCounts", mapOf("serialNumber" to serial, "endDateStr" to "2023-12-31")))
        // Deleting the first alert time leaves one of the two events, so the total over the wide
        // range is 1.
        call("deleteEvents", mapOf("serialNumber" to serial, "eventsAlertTimeMs" to listOf(1700000000000L)))
        assertEquals("""REPLY nv_event_manager.getDeviceEventCountByTime "{\"total\":1}"""",
            call("getDeviceEventCountByTime", mapOf("serialNumber" to serial, "queryStartTime" to 0, "queryEndTime" to 1800000000000L)))
    }

    @Test
    fun anEmptyDeleteIsRefusedAndAListWithoutDateIsEmpty() {
        assertEquals("""ERROR nv_event_manager.deleteEvents ["IllegalArgumentException","Missing eventsAlertTimeMs params or eventsAlertTimeMs is empty.",null]""",
            call("deleteEvents", mapOf("serialNumber" to serial, "eventsAlertTimeMs" to emptyList<Long>())))
        // Without dateStr the list answers an empty JSON array rather than an error.
        assertEquals("""REPLY nv_event_manager.listDeviceEvents "[]"""", call("listDeviceEvents", mapOf("serialNumber" to serial)))
    }

    // A bound camera's reported moments (with their stories) are listed by day, each read back by its
    // alert time (an unknown time is the cloud's missing event) and linked to its picture.
    @Test
    fun aBoundCamerasEventsAreListedByDayAndRead() {
        // padEnd fills the serial with zeros to 15 characters.
        val sn = "AIC00000E${System.nanoTime() % 1000000}".padEnd(15, '0')
        host.bindCamera(sn)
        // The third time is 90000000 ms (25 hours) after the first, so it falls on a different day
        // from the two listed below.
        for (t in listOf(1700000000000L, 1700003600000L, 1700090000000L))
            call("uploadAIReport", mapOf("report" to """{"serialnumber":"$sn","fileKey":"b:$t.jpg","eventTime":$t,"deviceStory":"a finch"}"""))
        val day = call("listDeviceEvents", mapOf("serialNumber" to sn, "dateStr" to "2023-11-14"))
        // The day's list holds only the two same-day events, newest first.
        assertEquals(listOf("1700003600000", "1700000000000"), Regex("alertTimeTs\\\\\":(\\d+)").findAll(day).map { it.groupValues[1] }.toList())
        assertTrue(call("getDeviceEventDetail", mapOf("serialNumber" to sn, "alertTimeTs" to 1700090000000L)).contains("b:1700090000000.jpg"))
        assertTrue(call("getDeviceEventDetail", mapOf("serialNumber" to sn, "alertTimeTs" to 1L)).contains("DEVICE_EVENT_NOT_EXISTS"))
        // The alarm id joins the serial and the alert time with a dash, and the link carries the
        // file key's bucket and name as a path.
        val link = call("getEventsDownloadLink", mapOf("downloadLinkRequest" to """{"serialnumber":"$sn","alarmId":"$sn-1700000000000","recordDir":""}"""))
        assertTrue(link, link.contains("http://127.0.0.1:18080/b/1700000000000.jpg"))
    }

    // An event's nvt4s segments are listed from its bucket and directory, ordered and signed.
    @Test
    fun rawVideoUrlsAreListedFromTheEventsDirectory() {
        addDevices(email, cameraNode(serial, 63))
        assertTrue(host.listDevices().contains(serial))
        for (key in listOf("ev1/c_0_0_0_2.nvt4s", "ev1/c_0_0_0_1.nvt4s", "ev2/c_0_0_0_3.nvt4s"))
            (URL("http://127.0.0.1:18080/clips/$key").openConnection() as HttpURLConnection).run {
                requestMethod = "PUT"; doOutput = true; outputStream.use { it.write("x".toByteArray()) }; assertEquals(200, responseCode)
            }
        val urls = call("listEventRawSignedVideoUrls", mapOf("serialNumber" to serial, "videoStorageInfo" to """{"nvt4sRecordDir":"clips:ev1/"}"""))
        // Only ev1's two segments come back, in index order 1 then 2, even though index 2 was
        // uploaded first; ev2's segment is left out.
        assertTrue(urls, Regex("clips/ev\\d/c_0_0_0_(\\d)").findAll(urls).map { it.groupValues[1] }.toList() == listOf("1", "2"))
    }
}
