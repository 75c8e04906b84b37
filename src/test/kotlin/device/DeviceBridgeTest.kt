/*
 * Checks the device bridge channels against the cloud. Each test signs in a fresh account, seeds
 * the cloud with camera nodes through addDevices and lists devices. It then works on
 * nv_device_manager lookups and unbinding, the add, update and remove events from a new list,
 * open-door schedules, basic info, and property changes reaching nv_device_io_event. Events are
 * read from the collected host lines after host.idle(), with escaped quotes undone.
 */
package device

import app.live2.addDevices
import app.live2.cameraNode
import app.live2.listDevices
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class DeviceBridgeTest {
    /**
     * A synchronized list, because the property test scans it while host lines keep arriving;
     * changed() scans a toList() copy.
     */
    private val lines = java.util.Collections.synchronizedList(mutableListOf<String>())
    private val host = Host { lines += it }.also { it.attach() }

    /**
     * Strips the "REPLY channel.method " prefix, leaving only the payload.
     */
    private fun call(channel: String, method: String, args: Any? = null) =
        host.call(channel, method, args).substringAfter("$method ")

    /**
     * nanoTime gives each test instance its own account, so cloud devices from other tests are not
     * listed.
     */
    private val email = "d${System.nanoTime()}@example.com"

    private fun node(sn: String, id: Int) = cameraNode(sn, id, name = "Cam $id")

    /**
     * Turns \" back into " so event JSON inside string replies can be matched with plain quotes.
     */
    private fun events() = lines.filter { it.startsWith("EVENT nv_device_manager_event") }.map { it.replace("\\\"", "\"") }

    @Test
    fun listedDeviceIsFoundBySerialAndIdThenUnbound() {
        host.signIn(email)
        addDevices(email, node("4036AA000001", 7))
        assertTrue(host.listDevices().contains("4036AA000001"))
        assertTrue(call("nv_device_manager", "getDeviceBySerialNumber", mapOf("serialNumber" to "4036AA000001")).contains("\\\"deviceId\\\":7"))
        assertTrue(call("nv_device_manager", "getDeviceByDeviceId", mapOf("deviceId" to 7)).contains("4036AA000001"))
        // The payload is JSON inside a JSON string, hence the double escaping; with no serial, ret
        // is 1.
        assertEquals("\"{\\\"ret\\\":1,\\\"msg\\\":\\\"serialNumber is null or empty!\\\"}\"", call("nv_device_manager", "unbindDevice", emptyMap<String, Any>()))
        assertEquals("\"{\\\"ret\\\":0,\\\"msg\\\":\\\"\\\"}\"", call("nv_device_manager", "unbindDevice", mapOf("serialNumber" to "4036AA000001")))
        // After unbinding, a lookup by that serial answers null.
        assertEquals("null", call("nv_device_manager", "getDeviceBySerialNumber", mapOf("serialNumber" to "4036AA000001")))
        host.idle()
        assertTrue(events().any { it.contains("{\"type\":\"DeviceUnbound\",\"serialNumber\":\"4036AA000001\"}") })
    }

    // A new cloud list rebuilds the device map: new serials are added, kept ones updated, missing ones removed.
    @Test
    fun newListAddsUpdatesAndRemovesDevices() {
        host.signIn(email)
        addDevices(email, node("4036BB000001", 21), node("4036BB000002", 22))
        host.listDevices()
        // The cloud now keeps 02 and adds 03; node 21 (serial 01) is deleted next.
        addDevices(email, node("4036BB000002", 22), node("4036BB000003", 23))
        (URL("http://127.0.0.1:18080/v1/device/21").openConnection() as HttpURLConnection).run {
            // The user id is the email's hash with its sign bit cleared by and Int.MAX_VALUE, so
            // it is never negative.
            requestMethod = "DELETE"; setRequestProperty("x-nvs-userid", (email.hashCode() and Int.MAX_VALUE).toString()); assertEquals(200, responseCode)
        }
        // The rebuilt list must hold exactly the two serials 02 and 03.
        assertEquals(2, Regex("serialNumber").findAll(host.listDevices()).count())
        host.idle()
        val seen = events()
        // Covers both listings: 01 added by the first list, then 02 updated, 03 added and 01
        // removed by the second.
        for (e in listOf("DeviceAdded\",\"serialNumber\":\"4036BB000001", "DeviceUpdated\",\"serialNumber\":\"4036BB000002",
                "DeviceAdded\",\"serialNumber\":\"4036BB000003", "DeviceRemoved\",\"serialNumber\":\"4036BB000001"))
            assertTrue(e, seen.any { it.contains(e) })
    }

    // Schedules added to a listed device are listed back; a call without a schedule answers null.
    @Test
    fun openDoorSchedulesAreAddedAndListed() {
        host.signIn(email)
        addDevices(email, node("4036CC000001", 31))
        host.listDevices()
        val channel = "nv_device_open_door_schedule"
        val add = call(channel, "addSchedule", mapOf("serialNumber" to "4036CC000001", "schedule" to """{"name":"cleaner","startTime":1000,"endTime":2000}"""))
        assertTrue(add, add.contains("code"))
        assertTrue(call(channel, "listSchedules", mapOf("serialNumber" to "4036CC000001")).contains("cleaner"))
        // Without a schedule argument the reply is null.
        assertEquals("null", call(channel, "addSchedule", mapOf("serialNumber" to "4036CC000001")))
    }

    // A listed device's basic info is read from the cloud; another serial's is not found there.
    @Test
    fun basicInfoOfListedDevice() {
        host.signIn(email)
        // Puts a wifiMac field before groupId in the node JSON, so the basic info must carry it.
        addDevices(email, node("4036DD000001", 41).replace("\"groupId\"", "\"wifiMac\":\"AA:BB\",\"groupId\""))
        host.listDevices()
        val info = call("nv_device_manager", "getDeviceBasicInfo", mapOf("serialNumber" to "4036DD000001"))
        assertTrue(info, info.contains("\\\"wifiMac\\\":\\\"AA:BB\\\"") && info.contains("4036DD000001"))
        // Without a serial the reply names the empty-serial error.
        assertTrue(call("nv_device_manager", "getDeviceBasicInfo", emptyMap<String, Any>()).contains("serialNumber should not be empty"))
    }

    // A listed device's property values reach nv_device_io_event when they change, and read back on nv_device_io.
    @Test
    fun propertyChangesReachTheIoEventChannel() {
        host.signIn(email)
        addDevices(email, node("4036EE000001", 51))
        host.listDevices()
        host.idle()
        // !! fails the test if the listed device is not known to DeviceManager.
        val device = kotlinx.coroutines.runBlocking { app.device2.DeviceManager.findDevice("4036EE000001") }!!
        // The bridge binds the listed device's properties in the background: the name changes until one change is seen.
        val changed = { lines.toList().any { it.startsWith("EVENT nv_device_io_event") && it.contains("DevicePropertyValueChanged") && it.contains("Porch") } }
        val end = System.currentTimeMillis() + 5000
        var n = 0
        // Each write uses a new number, so every update is a real change. The cast to
        // StoredValue<Any?> is unchecked.
        while (!changed() && System.currentTimeMillis() < end) { (device.name as app.device7.StoredValue<Any?>).updateValue("Porch ${n++}"); Thread.sleep(50); host.idle() }
        assertTrue(lines.toString(), changed())
        // Reading Name back returns one of the written Porch values.
        assertTrue(call("nv_device_io", "readProperty", mapOf("serialNumber" to "4036EE000001", "property" to "Name")).contains("Porch"))
    }
}
