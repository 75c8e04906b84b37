package app.cache

import app.media.frame.H264Frame
import bitstream.NalUnit
import device.signIn
import host.Host
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import netview.avframe.encode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.SdkCore
import storage.SignedUrl
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class SliceCacheTest {
    private val host = Host { }.also { it.attach() }

    private fun request(method: String, path: String, body: ByteArray? = null) =
        (URL("http://127.0.0.1:18080$path").openConnection() as HttpURLConnection).run {
            requestMethod = method
            if (body != null) { doOutput = true; outputStream.use { it.write(body) } }
            responseCode.also { disconnect() }
        }

    private fun slice(start: Long) = SignedUrl("http://h/b/o/SN/SN_$start", "", start, null)

    // A replay reads from the slice holding its start on; the kept list answers only a start
    // inside the span it covers (the last slice lasting 3 minutes).
    @Test
    fun filterStartsAtTheSliceHoldingTheStart() {
        val list = listOf(slice(1_000_000), slice(1_060_000), slice(1_120_000))
        assertEquals(list.drop(1), SliceFilter.filterSlices(list, 1_090_000))
        assertEquals(list, SliceFilter.filterSlices(list, 500_000))
        assertTrue(SliceFilter.containsStart(list.drop(1), 1_090_000))
        assertFalse(SliceFilter.containsStart(list, 500_000))
        assertFalse(SliceFilter.containsStart(list.drop(2), 1_300_000))
    }

    // The first read of a slice downloads it from object storage and keeps it; the next read
    // comes from the kept file even once the object is gone. The listed slices are kept too, and
    // a start they cover is answered without asking again.
    @Test
    fun slicesAndTheirListAreKeptAfterTheFirstRead() = runBlocking {
        SdkCore.repository.logout()
        host.signIn("slices@example.com")
        val sn = "SN00000000000077"
        val t0 = System.currentTimeMillis() - 60_000
        val frames = listOf(0L, 40L).map { H264Frame(it, NalUnit.splitNalUnits(byteArrayOf(0, 0, 0, 1, 0x65, 0x88.toByte(), it.toByte()))!!) }
        assertEquals(200, request("PUT", "/cvr-clips/bob/$sn/${sn}_$t0", frames.map { it.encode()!! }.reduce(ByteArray::plus)))
        val cache = SliceCache("", "cvr-clips", true, "bob", sn, 0)

        val listed = cache.querySlices(t0 + 1000)
        assertEquals(listOf(t0), listed.map { it.expireTime })
        assertEquals(200, request("PUT", "/cvr-clips/bob/$sn/${sn}_${t0 + 30_000}", byteArrayOf()))
        assertEquals(listOf(t0), cache.querySlices(t0 + 1000).map { it.expireTime })
        assertEquals(listOf(t0, t0 + 30_000), cache.querySlices(t0 + 1000, useCached = false).map { it.expireTime })

        assertFalse(cache.existsInCache(listed[0].getUrlPath()))
        assertEquals(listOf(0, 40), cache.fetchSlice(listed[0]).toList().map { it.header.pts })
        assertTrue(File(SdkCore.configuration.baseDir, "cvr_cache/cvr-clips/bob/$sn/${sn}_$t0").isFile)
        assertEquals(204, request("DELETE", "/cvr-clips/bob/$sn/${sn}_$t0"))
        assertEquals(listOf(0, 40), cache.fetchSlice(listed[0]).toList().map { it.header.pts })
        SdkCore.repository.logout()
        Unit
    }
}
