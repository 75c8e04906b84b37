package app.cloud.device

import app.live2.addDevices
import app.live2.cameraNode
import app.live2.listDevices
import device.signIn
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class A4xDeviceTest {
    private val lines = java.util.Collections.synchronizedList(mutableListOf<String>())
    private val host = Host { lines += it }.also { it.attach() }

    init { app.network.accountSource = sdk.SdkCore.repository }

    private fun call(channel: String, method: String, args: Any?) = host.call(channel, method, args).substringAfter("$method ")

    private var sn = ""

    private fun command(command: String, data: String) =
        call("nv_device_io", "sendCommand", mapOf("serialNumber" to sn, "command" to command, "data" to data)).replace("\\\"", "\"")

    private fun eventually(seen: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (!seen() && System.currentTimeMillis() < end) { host.idle(); Thread.sleep(20) }
        return seen()
    }

    // Signs in a fresh account and adds it an A4x device (cloud serial a4x-N) on the cloud stand-in, then lists it.
    private fun signInWithA4xDevice(n: Int) {
        call("nv_user_manager", "userLogout", null) // the A4x token of an account signed in before goes with it
        val email = "a4x${System.nanoTime()}@example.com"
        sn = "4036A50310$n" // 5031: an A4x model prefix
        host.signIn(email)
        addDevices(email, cameraNode(sn, 81, region = "us", fields = """"ownerID":${email.hashCode() and Int.MAX_VALUE},""" +
            """"onAddx":true,"addxSn":"a4x-$n","currentFirmware":"1.2.10","newestFirmware":"1.2.30","""))
        assertTrue(host.listDevices().contains("\\\"cloudPlatform\\\":\\\"A4x\\\""))
    }

    // The A4x controller asks the cloud for a WebRTC ticket: the connection, which needs a relay ticket, answers -5.
    @Test
    fun playTicketComesFromTheA4xCloud() {
        signInWithA4xDevice(1)
        val ticket = command("GetPlayTicket", """{"callType":"Play","provider":"KvsWebRtc","uname":"a"}""")
        assertTrue(ticket, ticket.contains("\"type\":\"A4xWebRtc\"") && ticket.contains("\"groupId\":\"a4x-1\""))
        assertEquals("-5", call("nv_device_connection", "createConnection", mapOf("serialNumber" to sn)))
    }

    // Only Play and Replay get a ticket; sleep mode (dormancy) set through the cloud is kept and
    // then refuses the ticket; commands with no A4x body throw.
    @Test
    fun callTypeAndDormancyRules() {
        signInWithA4xDevice(2)
        assertTrue(command("GetPlayTicket", """{"callType":"DoorbellCall","provider":"KvsWebRtc","uname":"a"}""").contains("must be Play or Replay"))
        assertTrue(command("SetSleepModeEnabled", """{"enable":true}""").contains("\"SetSleepModeEnabled\":true"))
        assertTrue(eventually { lines.any { it.contains("SleepModeOn\\\":true") } })
        assertTrue(command("GetPlayTicket", """{"callType":"Replay","provider":"KvsWebRtc","uname":"a"}""").contains("DEVICE_ON_DORMANCY"))
        assertTrue(command("Reboot", "{}").contains("No implementation for $sn to Reboot"))
    }

    // The OTA status slot (OtaStatusHandler) takes the A4x cloud's status: the two A4x stages and the
    // newest firmware while idle; after an upgrade starts (and the 5 s the value is kept), Download. The
    // detail slot (OtaDetailHandler) takes the cloud's OTA detail: installed 1.2.10, upgradable.
    @Test
    fun otaStatusFollowsTheUpgrade() {
        signInWithA4xDevice(4)
        val read = { p: String -> call("nv_device_io", "readProperty", mapOf("serialNumber" to sn, "property" to p)).replace("\\\"", "\"") }
        val detail = read("OtaDetailInfo")
        assertTrue(detail, detail.contains("\"currentVersion\":{\"name\":\"1.2.10\"") && detail.contains("\"upgradable\":true"))
        val idle = read("OtaStatusInfo")
        assertTrue(idle, idle.contains("\"stages\":[\"Download\",\"Install\"]") && idle.contains("\"code\":1002030") && idle.contains("\"stage\":\"Idle\""))
        assertTrue(command("UpgradeSystem", """{"voiceReminder":false}""").contains("\"UpgradeSystem\":true"))
        Thread.sleep(5100)
        val started = read("OtaStatusInfo")
        assertTrue(started, started.contains("\"stage\":\"Download\"") && started.contains("\"isUpgrading\":true"))
    }

    // The format is polled until the device answers (the stand-in's first query: not responded yet);
    // the siren is marked on for the alarm and off once its duration has passed.
    @Test
    fun formatIsPolledAndSirenEndsAfterItsDuration() {
        signInWithA4xDevice(3)
        assertTrue(command("FormatExternalStorage", "{}").contains("\"FormatExternalStorage\":true"))
        assertTrue(command("SendBuzzerCommand", """{"enable":true,"duration":500}""").contains("\"SendBuzzerCommand\":true"))
        val siren = { on: Boolean -> lines.any { it.contains("SirenAlarmState\\\":{\\\"alarmEnabled\\\":$on") } }
        assertTrue(eventually { siren(true) })
        assertTrue(eventually { siren(false) })
    }

    // A rename is written to the A4x cloud, whose device list then names the camera so, and is reported as the Name property.
    @Test
    fun renameReachesTheCloudsDeviceList() {
        signInWithA4xDevice(6)
        assertEquals("\"{\\\"ret\\\":0,\\\"msg\\\":\\\"\\\"}\"",
            call("nv_device_io", "writeProperty", mapOf("serialNumber" to sn, "property" to "Name", "data" to """{"Name":"Garden"}""")))
        assertTrue(eventually { lines.any { it.contains("DevicePropertyValueChanged") && it.contains("Garden") } })
        assertTrue(host.listDevices().contains("\\\"name\\\":\\\"Garden\\\""))
    }

    // The video resolution is read with its supported modes and the chosen one.
    @Test
    fun videoResolutionIsRead() {
        signInWithA4xDevice(5)
        val read = call("nv_device_io", "readProperties", mapOf("serialNumber" to sn, "properties" to "[\"A4xVideoResolution\"]"))
        assertTrue(read, read.contains("""A4xVideoResolution\":{\"supportedModes\":[\"mid\",\"high\"],\"mode\":\"mid\"}"""))
    }
}
