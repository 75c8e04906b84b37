package app.live2

import device.signIn
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import java.net.HttpURLConnection
import java.net.URL

/** Replies of [channel].[method] without the reply prefix. */
fun Host.reply(channel: String, method: String, args: Any? = null) = call(channel, method, args).substringAfter("$method ")

/** The cloud's record of camera [sn] (named [name], on the IoT broker stand-in with [iot]), with [fields] (JSON members, each with its comma) beside or in place of the ones before. */
fun cameraNode(sn: String, id: Int = 9, owner: String = "bob", name: String? = null, iot: Boolean = false, region: String = "", fields: String = "") =
    """{"deviceID":$id,"serialNumber":"$sn",${name?.let { "\"deviceName\":\"$it\"," } ?: ""}"ownerID":1,"ownerName":"$owner","region":"$region",""" +
        """"webEndpoint":"","doorBellBucket":"","motionBucket":"","motionThumbnailBucket":"","iotEndpoint":"${if (iot) "standin-ats.iot.local" else ""}",""" +
        """"iotRegion":"${if (iot) "us-east-1" else ""}","onIot":$iot,$fields"groupId":0}"""

/** Adds the cloud records [nodes] to the account of [email]. */
fun addDevices(email: String, vararg nodes: String) {
    val conn = URL("http://127.0.0.1:18080/v1/devices/add").openConnection() as HttpURLConnection
    conn.requestMethod = "POST"
    conn.doOutput = true
    conn.setRequestProperty("x-nvs-userid", (email.hashCode() and Int.MAX_VALUE).toString())
    conn.outputStream.use { it.write("""{"devices":[${nodes.joinToString(",")}]}""".toByteArray()) }
    assertEquals(200, conn.responseCode)
}

/** The device list, fetched from the cloud past the list's refresh window (a forced list within 3 s of the last one is answered from the cache). */
fun Host.listDevices(): String {
    Thread.sleep(3100)
    return reply("nv_device_manager", "getDeviceList", mapOf("forceRefresh" to true))
}

/**
 * A signed-in account ([email]) whose cloud list holds camera [sn] ([node]: in [region], with the device's [fields] beside),
 * listed once and, with [lan], found on the LAN (a LanStandIn runs).
 */
fun Host.signInWithCamera(sn: String, region: String = "", fields: String = "", lan: Boolean = true,
                          email: String = "l${System.nanoTime()}@example.com", node: String = cameraNode(sn, region = region, fields = fields)) {
    signIn(email)
    addDevices(email, node)
    assertTrue(listDevices().contains(sn))
    if (!lan) return
    reply("nv_device_discovery_manager", "searchLanDevices", emptyMap<String, Any>())
    val end = System.currentTimeMillis() + 5000
    while (!reply("nv_device_discovery_manager", "getAllLanDevices").contains(sn) && System.currentTimeMillis() < end) Thread.sleep(50)
}

/** Waits (up to 10 s) until [done] holds, running the main looper meanwhile. */
fun Host.await(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        idle(); Thread.sleep(10)
    }
}
