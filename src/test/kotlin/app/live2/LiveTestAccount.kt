package app.live2

import app.crypto.PasswordHash
import encoding.ByteEncoder
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import java.net.HttpURLConnection
import java.net.URL

/** Replies of [channel].[method] without the reply prefix. */
fun Host.reply(channel: String, method: String, args: Any? = null) = call(channel, method, args).substringAfter("$method ")

/**
 * A signed-in account whose cloud list holds camera [sn] (in [region], with the device's [fields] beside), listed once
 * and, with [lan], found on the LAN (a LanStandIn runs).
 */
fun Host.signInWithCamera(sn: String, region: String = "", fields: String = "", lan: Boolean = true) {
    val email = "l${System.nanoTime()}@example.com"
    reply("nv_user_manager", "registerByEmail", mapOf("email" to email, "code" to "1", "pwdHash" to PasswordHash.of(ByteEncoder.encode("pw")).value))
    assertEquals("0", reply("nv_user_manager", "userLogin", mapOf("username" to email, "password" to "pw")))
    val conn = URL("http://127.0.0.1:18080/v1/devices/add").openConnection() as HttpURLConnection
    conn.requestMethod = "POST"
    conn.doOutput = true
    conn.setRequestProperty("x-nvs-userid", (email.hashCode() and Int.MAX_VALUE).toString())
    conn.outputStream.use {
        it.write(("""{"devices":[{"deviceID":9,"serialNumber":"$sn","ownerID":1,"ownerName":"bob","region":"$region","webEndpoint":"",""" +
            """"doorBellBucket":"","motionBucket":"","motionThumbnailBucket":"","iotEndpoint":"","iotRegion":"","onIot":false,$fields"groupId":0}]}""").toByteArray())
    }
    assertEquals(200, conn.responseCode)
    Thread.sleep(3100) // past the list's refresh window
    assertTrue(reply("nv_device_manager", "getDeviceList", mapOf("forceRefresh" to true)).contains(sn))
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
