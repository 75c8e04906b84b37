/*
 * Checks StoredValue's caching, versioning, parsing and encoding through Volume, a subclass that
 * reads integers. The Device stub answers each status fetch with the next queued number and counts
 * the fetches. refresh fetches unless a time to live keeps the cached value. setVersion and
 * updateValue drop stale or null values, and loadValue and encodeOrFallback convert between JSON
 * and the value.
 */
package app.device7

import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import video.VideoBitrateField

class StoredValueTest {
    /** A device whose status reads answer the next value in line. */
    private class Device(vararg answers: Int) : DeviceModelSource {
        /**
         * ArrayDeque.removeFirst throws on an empty queue, so a Device built with no answers fails
         * any test that fetches.
         */
        val queue = ArrayDeque(answers.toList())
        var reads = 0
        override val serialNumber = "SN1"
        override val modelName = "model"
        override val generation = NetvueGeneration.Netvue4thGen
        override suspend fun fetchInfo(storedValue: StoredValue<*>) {}
        override suspend fun fetchStatus(storedValue: StoredValue<*>) {
            // Counts fetches, so a test can tell a cached refresh from a fetched one.
            reads++
            @Suppress("UNCHECKED_CAST")
            (storedValue as StoredValue<Int>).updateValue(queue.removeFirst())
        }
    }

    /**
     * A null ttl gives a value with no time to live.
     */
    private class Volume(device: DeviceModelSource, ttl: Long?) : StoredValue<Int>(DevicePropertyKey.Name, device, ttl) {
        /**
         * intOrNull gives null for text that is not an integer, such as "loud".
         */
        override fun parseElement(element: JsonElement): Int? = element.jsonPrimitive.intOrNull
    }

    @Test
    fun refreshKeepsTheCacheWithinItsTimeToLive() = runBlocking {
        val device = Device(5, 6)
        val cached = Volume(device, 60_000)
        assertEquals(5, cached.refresh())
        assertEquals(5, cached.refresh())
        // The second refresh was served from the cache, so 6 was never fetched.
        assertEquals(1, device.reads)
        val uncached = Volume(Device(7, 8), null)
        assertEquals(7, uncached.refresh())
        // With no time to live, every refresh fetches the next answer.
        assertEquals(8, uncached.refresh())
    }

    @Test
    fun olderVersionsAndNullsAreDropped() {
        val volume = Volume(Device(), null)
        volume.setVersion(3, 2)
        // 4 has the same version as 3, and is dropped like the older 1 below, so only a higher
        // version replaces the value.
        volume.setVersion(4, 2)
        volume.setVersion(1, 1)
        assertEquals(3, volume.value)
        // A null update is ignored and keeps the old value.
        volume.updateValue(null)
        assertEquals(3, volume.value)
        // Version 5 is above 2, so 9 replaces 3.
        volume.setVersion(9, 5)
        assertEquals(9, volume.value)
    }

    @Test
    fun loadValueTakesOnlyWhatParses() = runBlocking {
        val volume = Volume(Device(), null)
        // loadValue returns false and sets nothing when parseElement gives null.
        assertEquals(false, volume.loadValue(JsonPrimitive("loud")))
        assertNull(volume.value)
        volume.loadValue(JsonPrimitive(12))
        assertEquals(12, volume.value)
    }

    @Test
    fun aStructuredValueIsWrittenAsItsJson() = runBlocking {
        val modes = VideoBitrateField(Device(), 60_000)
        modes.updateValue(DeviceVideoSupportedModes(emptyMap()))
        // encodeOrFallback gives the entries that buildJsonObject fills, here the value under its
        // key.
        assertEquals("""{"VideoSupportedModes":{"data":{}}}""", buildJsonObject(modes.encodeOrFallback()).toString())
    }
}
