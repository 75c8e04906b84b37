package app.location

import device.signIn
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
        host.signIn("dave@example.com")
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

    // A stored device location is found by a part of its label and as the nearest to a point (sent
    // longitude first); a city no location names finds none.
    @Test
    fun storedLocationsAreFoundByCityAndPoint() = runBlocking {
        host.signIn("fay@example.com")
        call("updateDeviceLotion", mapOf("serialNumber" to "AIC000000000078", "awsPlaceId" to "p-sf", "label" to "Market St, San Francisco",
            "awsPlaceRawJson" to """{"Geometry":{"Point":[-122.42,37.77]}}"""))
        assertTrue(call("searchLocationByCity", mapOf("cityName" to "san francisco")).contains("p-sf"))
        assertTrue(call("searchLocationByCity", mapOf("cityName" to "Oslo")).contains("[]"))
        call("updateDeviceLotion", mapOf("serialNumber" to "AIC000000000079", "awsPlaceId" to "p-pdx", "label" to "Burnside St, Portland",
            "awsPlaceRawJson" to """{"Geometry":{"Point":[-122.68,45.52]}}"""))
        assertTrue(call("searchLocationByGeometry", mapOf("latitude" to 37.7, "longitude" to -122.4)).contains("Market St, San Francisco"))
        assertTrue(call("searchLocationByGeometry", mapOf("latitude" to 45.5, "longitude" to -122.6)).contains("Burnside St, Portland"))
    }
}
