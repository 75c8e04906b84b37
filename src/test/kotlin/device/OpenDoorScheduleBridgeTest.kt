/*
 * Drives the open-door schedule channel through the host: a fresh account binds a camera, adds two
 * schedules, deletes one as read back from the list, and is told the second delete finds nothing.
 * Replies have the method echo stripped and quotes unescaped so they compare as plain JSON.
 */
package device

import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OpenDoorScheduleBridgeTest {
    private val host = Host { }.also { it.attach() }

    private fun call(method: String, args: Map<String, String>) =
        host.call("nv_device_open_door_schedule", method, args).substringAfter("$method ").replace("\\\"", "\"")

    // Of a bound doorbell's two schedules the deleted one leaves the list; a schedule of another
    // code is not found.
    @Test
    fun aDeletedScheduleLeavesTheList() {
        host.signIn("d${System.nanoTime()}@example.com")
        // The clock's low digits keep serials apart between runs, and padEnd fills the serial out
        // to 15 characters with zeros.
        val sn = "AIC00000D${System.nanoTime() % 1000000}".padEnd(15, '0')
        host.bindCamera(sn)
        for ((name, start) in listOf("Nanny" to 1700000000000L, "Cleaner" to 1700100000000L))
            call("addSchedule", mapOf("serialNumber" to sn, "schedule" to """{"name":"$name","startTime":$start,"endTime":${start + 3_600_000}}"""))
        // Takes the first brace-delimited object without nested braces that mentions Nanny, so the
        // schedule is sent back exactly as the list gave it.
        val nanny = Regex("\\{[^{}]*Nanny[^{}]*\\}").find(call("listSchedules", mapOf("serialNumber" to sn)))!!.value
        assertEquals("\"{\"ret\":0,\"msg\":\"\"}\"", call("deleteSchedule", mapOf("serialNumber" to sn, "schedule" to nanny)))
        val list = call("listSchedules", mapOf("serialNumber" to sn))
        assertTrue(list, list.contains("Cleaner") && !list.contains("Nanny"))
        assertTrue(call("deleteSchedule", mapOf("serialNumber" to sn, "schedule" to nanny)).contains("SCHEDULE_NOT_FOUND"))
    }
}
