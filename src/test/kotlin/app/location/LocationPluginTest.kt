package app.location

import app.crypto.PasswordHash
import encoding.ByteEncoder
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.SdkCore

@RunWith(RobolectricTestRunner::class)
class LocationPluginTest {
    private val host = Host { }.also { it.attach() }

    private fun call(method: String, args: Any?) = host.call("nv_location_manager", method, args)

    @After
    fun signOut() {
        runBlocking { SdkCore.repository.logout() }
    }

    // A device's label set through updateDeviceLotion comes back from getDeviceLotion.
    @Test
    fun updatedLocationIsReadBack() = runBlocking {
        val users = SdkCore.repository
        users.register("dave@example.com", "1234", PasswordHash.of(ByteEncoder.encode("secret")).value)
        assertEquals(0, users.login("dave@example.com", "secret", "en-US"))
        app.network.accountSource = users
        val sn = "AIC000000000077"
        assertEquals("REPLY nv_location_manager.updateDeviceLotion null",
            call("updateDeviceLotion", mapOf("serialNumber" to sn, "awsPlaceId" to "p1", "label" to "Main St, null, Springfield")))
        val reply = call("getDeviceLotion", mapOf("serialNumber" to sn, "lowestLevel" to 2))
        assertTrue(reply, reply.contains("Main St, Springfield"))
    }

    // A missing serial number is refused before any call.
    @Test
    fun missingSerialNumberIsRefused() {
        assertTrue(call("getDeviceLotion", mapOf("lowestLevel" to 2)).contains("Missing serialNumber params."))
    }
}
