package app.cloud.device

import app.live2.reply
import app.live2.signInWithCamera
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceCommandTest {
    private val host = Host {}.also { it.attach() }

    @After
    fun signOut() { host.reply("nv_user_manager", "userLogout") }

    // A shared IoT camera's commands go through the cloud over the broker and end with its answer:
    // PTZ, light and reboot succeed, the Wi-Fi list carries the networks it reports.
    @Test
    fun commandsOfAnIotCameraEndWithItsAnswer() {
        val sn = "AIC00000000C${System.nanoTime() % 1000}"
        host.signInWithCamera(sn, fields = """"iotEndpoint":"standin-ats.iot.local","iotRegion":"us-east-1","onIot":true,""", lan = false)
        fun send(command: String, data: String) =
            host.reply("nv_device_io", "sendCommand", mapOf("serialNumber" to sn, "command" to command, "data" to data)).replace("\\\"", "'")
        for ((command, data) in listOf("SendPtzCommand" to """{"x":5,"y":-3}""", "SendLightCommand" to """{"enable":true}""", "Reboot" to "{}")) {
            assertEquals("\"{'ret':0,'msg':'','$command':true}\"", send(command, data))
        }
        val wifi = send("GetWiFiList", "{}")
        assertTrue(wifi, wifi.contains("'serialNumber':'$sn','wifilist':[{'ssid':"))
    }
}
