/*
 * Checks DefaultDeviceRepository's memory lookup by serial, and that removing a listener through
 * DeviceManager removes it from RawDataType.cache. setDeviceConfig stores a snapshot of device
 * records that getDeviceInfo searches. The listener test uses the return values of
 * registerCallback and removeDeviceListener to see the store's contents.
 */
package app.device.props

import app.device7.CacheLocation
import app.device7.DeviceCallback
import app.device7.Snapshot
import devices2.RawDeviceInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultDeviceRepositoryTest {
    private fun node(sn: String, addxSn: String?) = RawDeviceInfo(
        deviceId = 7, serialNumber = sn, ownerId = 1, ownerName = "o", region = "eu", webEndpoint = "w",
        doorBellBucket = "d", motionBucket = "m", motionThumbnailBucket = "t", iotEndpoint = "i",
        iotRegion = "eu", onIot = true, groupId = 0, addxSn = addxSn,
    )

    // The memory lookup reads only the "dev-list" cache and matches either serial field.
    @Test
    fun lookupMatchesEitherSerialInTheCachedList() = runBlocking {
        val repository = DefaultDeviceRepository()
        // A new repository with no snapshot finds nothing.
        assertNull(repository.getDeviceInfo("SN1"))
        repository.setDeviceConfig(Snapshot(CacheLocation.MEMORY_CACHE, listOf(node("SN1", "AX1")), 1L))
        assertEquals("SN1", repository.getDeviceInfo("SN1")?.serialNumber)
        // AX1 is only the record's addxSn, yet the same record is found.
        assertEquals("SN1", repository.getDeviceInfo("AX1")?.serialNumber)
        assertNull(repository.getDeviceInfo("SN2"))
    }

    // A listener removed through the device manager is gone from the store, so it can be added anew.
    @Test
    fun aRemovedListenerIsGone() {
        val listener = object : DeviceCallback { override suspend fun execute(snapshot: Snapshot) = Unit }
        // registerCallback returns true when the listener is added.
        assertTrue(RawDataType.cache.registerCallback(listener))
        assertTrue(DeviceManager.removeDeviceListener(listener))
        // A second true shows the earlier removal really took the listener out; a listener still
        // stored would not be added again.
        assertTrue(RawDataType.cache.registerCallback(listener))
    }
}
