/*
 * Checks KickedOutRegistry, a shared object that marks devices by serial after a kick-out error
 * and refuses their requests until they are reset. The node helper builds cached device records
 * for A4x serial lookups through RawDataType.cache. Because the registry and the cache are shared,
 * the first test resets S1 before it ends.
 */
package app.device

import a4x.http.A4xApiException
import app.device.props.RawDataType
import app.device7.CacheLocation
import app.device7.Snapshot
import app.network.ApiException
import app.network.ErrorCode
import devices2.DeviceNotFoundException
import devices2.RawDeviceInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KickedOutRegistryTest {
    /**
     * Only onAddx and addxSn vary; they decide whether a cached device has an A4x serial.
     */
    private fun node(sn: String, a4x: Boolean?, addxSn: String?) = RawDeviceInfo(
        deviceId = 7, serialNumber = sn, ownerId = 1, ownerName = "o", region = "eu", webEndpoint = "w",
        doorBellBucket = "d", motionBucket = "m", motionThumbnailBucket = "t", iotEndpoint = "i",
        iotRegion = "eu", onIot = false, groupId = 0, onAddx = a4x, addxSn = addxSn,
    )

    // Only a UserKickedOut error marks the device; while marked, the next request is refused with
    // ServerInternalError before it is sent.
    @Test
    fun aKickedOutDeviceIsRefusedUntilReset() {
        // handleError rethrows the error it is given, whether or not it marks the device.
        assertThrows(A4xApiException::class.java) { KickedOutRegistry.handleError("S1", A4xApiException(-2025, "none")) }
        assertFalse(KickedOutRegistry.checkKickedOut("S1"))
        assertThrows(A4xApiException::class.java) { KickedOutRegistry.handleError("S1", A4xApiException(-1024, "kicked")) }
        // While marked, checkKickedOut throws instead of returning false.
        val refused = assertThrows(ApiException::class.java) { KickedOutRegistry.checkKickedOut("S1") }
        assertEquals(ErrorCode.ServerInternalError.value, refused.result.code)
        // Without this reset, S1 would stay refused in any later test in the same JVM.
        KickedOutRegistry.resetKickedOut("S1")
        assertFalse(KickedOutRegistry.checkKickedOut("S1"))
    }

    // The A4x session key is the cached device's A4x serial; a device outside A4x, or unknown, has none.
    @Test
    fun theSessionKeyIsTheA4xSerialOfTheCachedDevice() = runBlocking {
        RawDataType.cache.setDeviceConfig(Snapshot(CacheLocation.MEMORY_CACHE,
            listOf(node("A1", true, "AX1"), node("N1", null, null)), 1L))
        assertEquals("AX1", KickedOutRegistry.getA4xSerialNumber("A1"))
        assertThrows(DeviceNotFoundException::class.java) { KickedOutRegistry.getA4xSerialNumber("N1") }
        assertThrows(DeviceNotFoundException::class.java) { KickedOutRegistry.getA4xSerialNumber("X9") }
        // JUnit 4 test methods must return void; ending runBlocking with Unit stops the last
        // assertThrows from setting its type.
        Unit
    }
}
