package device

import app.crypto.PasswordHash
import encoding.ByteEncoder
import host.Host
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.SdkCore
import java.net.HttpURLConnection
import java.net.URL

/** Registers and signs in [email] (password "pw") through the user channel. */
internal fun Host.signIn(email: String) {
    app.network.accountSource = sdk.SdkCore.repository
    call("nv_user_manager", "registerByEmail", mapOf("email" to email, "code" to "1", "pwdHash" to PasswordHash.of(ByteEncoder.encode("pw")).value))
    assertTrue(call("nv_user_manager", "userLogin", mapOf("username" to email, "password" to "pw")).endsWith(" 0"))
}

/** What the camera does after reading the QR code: it presents [fields] to the cloud; answers the status. */
internal fun cameraPresents(vararg fields: Pair<String, String>): Int =
    (URL("http://127.0.0.1:18080/v1/addDevice/bind").openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true
        setRequestProperty("Content-Type", "application/json")
        outputStream.use { o -> o.write(fields.joinToString(",", "{", "}") { (k, v) -> "\"$k\":\"$v\"" }.toByteArray()) }
        responseCode
    }

/** Binds the camera [sn] to the signed-in account by its pair key, as the app and the camera do; answers the last step. */
internal fun Host.bindCamera(sn: String): String {
    val pairKey = call("nv_device_binding_manager", "getNetvuePairKey", mapOf("serialNumber" to sn)).substringAfter("getNetvuePairKey ")
    val key = Regex("pairKey\\\\\":\\\\\"(\\w+)").find(pairKey)!!.groupValues[1]
    call("nv_device_binding_manager", "startBinding", mapOf("serialNumber" to sn, "pairKey" to kotlinx.serialization.json.Json.decodeFromString<String>(pairKey)))
    assertEquals(200, cameraPresents("pairKey" to key, "serialNumber" to sn))
    var step = ""
    val end = System.currentTimeMillis() + 10_000
    while (!step.contains("COMPLETE") && System.currentTimeMillis() < end)
        step = call("nv_device_binding_manager", "getBindingStep", mapOf("requestId" to "\$Nv_$sn")).also { Thread.sleep(200) }
    Thread.sleep(3100) // a forced list within 3 s of the last one is answered from the cache
    call("nv_device_manager", "getDeviceList", mapOf("forceRefresh" to true))
    return step
}

@RunWith(RobolectricTestRunner::class)
class DeviceBindingManagerTest {
    private val host = Host { }.also { it.attach() }

    private fun call(method: String, args: Any?) = host.call("nv_device_binding_manager", method, args)

    // The replies are JSON text inside the channel's string reply.
    private fun json(reply: String) =
        Json.parseToJsonElement(Json.parseToJsonElement(reply.substringAfter(" ").substringAfter(" ")).jsonPrimitive.content).jsonObject

    // A signed-in user gets a pair key from the cloud for a serial and starts a pair binding with
    // it: the QR text carries ssid, password, language and key, and the binding step answers
    // for the request id the start gave.
    @Test
    fun pairBindingStartsWithTheCloudsKey() = runBlocking {
        host.signIn("bob@example.com")
        val sn = "AIC000000000001"
        val key = json(call("getNetvuePairKey", mapOf("serialNumber" to sn)))["pairKey"]!!.jsonPrimitive.content

        val start = json(call("startBinding", mapOf("serialNumber" to sn, "ssid" to "home", "password" to "pw", "language" to "en")))
        assertEquals("\$Nv_$sn", start["requestId"]!!.jsonPrimitive.content)
        assertEquals(listOf("home", "pw", "en", key), start["textContent"]!!.jsonPrimitive.content.lines().take(4))

        val step = json(call("getBindingStep", mapOf("requestId" to "\$Nv_$sn")))
        assertEquals("SEARCHING_DEVICE", step["step"]!!.jsonPrimitive.content)
        assertTrue(call("stopBinding", mapOf("serialNumber" to sn)).startsWith("REPLY"))
    }

    // A step request needs a request id; a local id ("$Nv_") must name a started binding.
    @Test
    fun stepRequestsNeedAKnownRequestId() {
        assertTrue(call("getBindingStep", emptyMap<String, Any>()).contains("request id should not be empty"))
        assertTrue(call("getBindingStep", mapOf("requestId" to "\$Nv_AIC000000000009")).contains("request id not found"))
    }

    // A camera that presents the pair key the account was given is bound: the step completes and
    // the account's list holds it; a camera of another serial is refused; the basic info of a
    // device the account lacks is empty.
    @Test
    fun aCameraPresentingItsPairKeyIsBound() {
        host.signIn("b${System.nanoTime()}@example.com")
        val sn = "AIC0000000${System.nanoTime() % 100000}".padEnd(15, '0')
        val key = json(call("getNetvuePairKey", mapOf("serialNumber" to sn)))["pairKey"]!!.jsonPrimitive.content
        assertEquals(403, cameraPresents("pairKey" to key, "serialNumber" to "AIC999999999999"))
        assertTrue(host.bindCamera(sn).contains("\\\"step\\\":\\\"COMPLETE\\\""))
        assertTrue(host.call("nv_device_manager", "getDeviceList", mapOf("forceRefresh" to false)).contains(sn))
        assertEquals("REPLY nv_device_manager.getDeviceBasicInfo \"{}\"", host.call("nv_device_manager", "getDeviceBasicInfo", mapOf("serialNumber" to "AIC000000000404")))
    }

    // An A4x camera binds by the bind code its QR text carries: the step searches until the camera
    // presents the code, then reports the camera bound.
    @Test
    fun anA4xCameraPresentingItsBindCodeIsBound() {
        host.signIn("x${System.nanoTime()}@example.com")
        val sn = "AX${System.nanoTime()}".padEnd(16, '0').take(16)
        val start = json(call("startBinding", mapOf("serialNumber" to sn, "ssid" to "home", "password" to "pw", "timezone" to "UTC", "language" to "en")))
        val request = mapOf("requestId" to start["requestId"]!!.jsonPrimitive.content, "serialNumber" to sn)
        assertEquals("SEARCHING_DEVICE", json(call("getBindingStep", request))["step"]!!.jsonPrimitive.content)
        val qr = java.util.Base64.getDecoder().decode(start["base64Content"]!!.jsonPrimitive.content).decodeToString().lines()
        assertEquals(listOf("home", "pw"), qr.take(2))
        assertEquals(200, cameraPresents("bindCode" to qr[2], "serialNumber" to sn))
        val step = json(call("getBindingStep", request))
        assertEquals(listOf("COMPLETE", sn), listOf(step["step"]!!.jsonPrimitive.content, step["addxSn"]!!.jsonPrimitive.content))
    }
}
