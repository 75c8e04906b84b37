package storage

import app.cache.buildWindows
import device.signIn
import files.FileNumberParser
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.SdkCore
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class SignedUrlListingTest {
    private val host = Host { }.also { it.attach() }

    private fun put(path: String) = (URL("http://127.0.0.1:18080$path").openConnection() as HttpURLConnection).run {
        requestMethod = "PUT"
        doOutput = true
        outputStream.use { it.write(byteArrayOf(0, 0, 0, 1, 7)) }
        responseCode.also { disconnect() }
    }

    // The slices a camera stored come back a page at a time, signed; each slice starts at the
    // time its name carries, and its window ends where the next one starts.
    @Test
    fun recordingListComesInSignedPagesTimedByTheirNames() = runBlocking {
        SdkCore.repository.logout() // a session another test left behind
        host.signIn("cvr@example.com")
        val sn = "SN00000000000042"
        val starts = listOf(1_700_000_000_000L, 1_700_000_060_000L, 1_700_000_120_000L)
        starts.forEach { assertEquals(200, put("/cvr-clips/owner7/$sn/${sn}_$it")) }

        val params = UploadParams(sn, startTime = System.currentTimeMillis() - 180_000, limit = 2)
        val first = SdkCore.serviceHub.deviceHttpService.getContinuousVideoRecordingList(params.toRequest()).toPage()
        assertEquals(listOf("owner7/$sn/${sn}_${starts[0]}", "owner7/$sn/${sn}_${starts[1]}"), first.data.map { it.getObjectPath() })
        assertEquals(starts.take(2), first.data.map { it.expireTime })
        assertEquals(2L, first.total)
        assertEquals("cvr-clips/owner7/$sn/${sn}_${starts[0]}", first.data[0].getUrlPath())

        params.startKey = first.nextMarker
        val rest = SdkCore.serviceHub.deviceHttpService.getContinuousVideoRecordingList(params.toRequest()).toPage()
        assertEquals(listOf(starts[2]), rest.data.map { it.expireTime })
        assertNull(rest.nextMarker)

        val windows = (first.data + rest.data).buildWindows()
        assertEquals(starts, windows.map { it.startTimeMs })
        assertEquals(listOf(starts[1], starts[2], starts[2] + 60_000), windows.map { it.endTimeMs })
        SdkCore.repository.logout()
        Unit
    }

    // The number is the third '_' part of a segment name and the last part of the others; a
    // name none of the formats fits gives 0.
    @Test
    fun fileNumberFollowsTheNameFormat() {
        assertEquals(1_700_000_000_000L, FileNumberParser.getFileNumber("SN_0_1700000000000_1.ts"))
        assertEquals(1_700_000_000_123L, FileNumberParser.getFileNumber("/rec/cam1_1700000000123"))
        assertEquals(42L, FileNumberParser.getFileNumber("a_b_c_42"))
        assertEquals(0L, FileNumberParser.getFileNumber("/rec/cam1_1700000000123.nvt3"))
        assertEquals(0L, FileNumberParser.getFileNumber("plain"))
    }
}
