package app.device7

import app.device.DeviceSensorsData
import app.device.DeviceSensorsDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CacheSyncTest {
    @Test
    fun newerSaveOnEitherSideReachesTheOther() {
        val local = DeviceSensorsDataSource()
        val upstream = DeviceSensorsDataSource()
        local.syncSnapshots(upstream) { sn, entry -> DeviceSensorsData(sn, (entry.value as DeviceSensorsData).temperature) }

        // An upstream save rebuilds the local entry, keeping the upstream timestamp.
        upstream.saveToCache("SN1", DeviceSensorsData("SN1", 21.5), timestamp = 100, caller = "t")
        assertEquals(21.5, (local.getCachedData("SN1") as DeviceSensorsData).temperature)
        assertEquals(100L, local.getCacheEntry("SN1")?.timestamp)

        // A newer local save expires the upstream entry (timestamp 0) but keeps its value.
        local.saveToCache("SN1", DeviceSensorsData("SN1", 22.0), timestamp = 200, caller = "t")
        assertEquals(0L, upstream.getCacheEntry("SN1")?.timestamp)
        assertTrue(upstream.getCachedData("SN1") != null)
        // An older upstream save leaves the newer local entry alone.
        upstream.saveToCache("SN1", DeviceSensorsData("SN1", 5.0), timestamp = 150, caller = "t")
        assertEquals(22.0, (local.getCachedData("SN1") as DeviceSensorsData).temperature)
    }
}
