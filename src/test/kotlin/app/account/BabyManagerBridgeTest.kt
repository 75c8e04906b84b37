package app.account

import app.crypto.PasswordHash
import encoding.ByteEncoder
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BabyManagerBridgeTest {
    private val host = Host { }.also { it.attach() }

    init { app.network.accountSource = sdk.SdkCore.repository } // other tests clear it after the repository set it once

    private fun call(channel: String, method: String, args: Any? = null) =
        host.call(channel, method, args).substringAfter("$method ")

    @Test
    fun createdBabyIsListedAndAMissingIdIsRefused() {
        val email = "b${System.nanoTime()}@example.com"
        val hash = PasswordHash.of(ByteEncoder.encode("pw")).value
        call("nv_user_manager", "registerByEmail", mapOf("email" to email, "code" to "1", "pwdHash" to hash))
        assertEquals("0", call("nv_user_manager", "userLogin", mapOf("username" to email, "password" to "pw")))

        assertEquals("\"\"", call("nv_baby_manager", "createBabyInfo", mapOf("info" to """{"name":"Mia","height":60}""")))
        assertTrue(call("nv_baby_manager", "getBabyInfoList").contains("\\\"name\\\":\\\"Mia\\\""))
        assertTrue(call("nv_baby_manager", "getBabyInfo", emptyMap<String, Any>()).contains("\\\"ret\\\":1"))
    }
}
