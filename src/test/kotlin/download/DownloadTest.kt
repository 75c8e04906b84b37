package download

import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.cloud.CloudStandIn
import upload.FileUploader
import java.io.File
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val host = Host { }.also { it.attach() }
    private val base = "http://127.0.0.1:${CloudStandIn.port}/nvs-logs"

    // An upload PUTs the file to the signed URL; a download in 300-byte slices asks ranges and merges
    // the parts back into the same bytes.
    @Test
    fun uploadedFileComesBackInSlices() = runBlocking {
        val bytes = Random(7).nextBytes(1000)
        val source = File.createTempFile("upload", ".bin").apply { writeBytes(bytes) }
        val response = FileUploader.upload(filePath = source.path, url = "$base/7/app.bin?X-Amz-Signature=s")
        assertEquals(200, response.status.value)
        val path = download("$base/7/app.bin", null, HttpClientDownloaderConfig(sliceSize = 300), null)
        assertArrayEquals(bytes, File(path).readBytes())
    }

    // A download in one piece that finds part of the file already on disk asks for the rest and
    // appends it, giving the whole file.
    @Test
    fun partialFileIsResumedFromItsLength() = runBlocking {
        val bytes = Random(8).nextBytes(1000)
        val source = File.createTempFile("upload", ".bin").apply { writeBytes(bytes) }
        assertEquals(200, FileUploader.upload(filePath = source.path, url = "$base/8/app.bin?X-Amz-Signature=s").status.value)
        val output = File.createTempFile("resume", ".bin").apply { writeBytes(bytes.copyOf(400)) }
        FileDownloader("$base/8/app.bin", output.path, "test", HttpClientDownloaderConfig(supportMultiParts = false), ::httpClientFactory)
            .download(null, null)
        assertArrayEquals(bytes, output.readBytes())
    }

    // A missing object ends in a DownloadException with NotFound, and no path is returned.
    @Test
    fun missingObjectIsNotFound() = runBlocking {
        val error = runCatching { download("$base/7/none.bin", null, HttpClientDownloaderConfig(), null) }.exceptionOrNull()
        assertEquals(DownloadErrorCode.NotFound, (error as DownloadException).code)
    }
}
