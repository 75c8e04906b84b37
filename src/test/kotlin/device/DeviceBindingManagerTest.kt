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
        val users = SdkCore.repository
        users.register("bob@example.com", "1234", PasswordHash.of(ByteEncoder.encode("secret")).value)
        assertEquals(0, users.login("bob@example.com", "secret", "en-US"))
        app.network.accountSource = users // other tests clear it after the repository set it once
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
}
