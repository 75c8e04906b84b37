package app.storage3

import app.crypto.PasswordHash
import aws.credentials.SessionCredentialsProvider
import encoding.ByteEncoder
import host.Host
import io.ktor.http.HttpMethod
import kotlinx.coroutines.runBlocking
import minerix.MediaType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.SdkCore
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class S3StorageTest {
    private val host = Host { }.also { it.attach() }

    private fun put(path: String, body: ByteArray) = (URL("http://127.0.0.1:18080$path").openConnection() as HttpURLConnection).run {
        requestMethod = "PUT"
        doOutput = true
        outputStream.use { it.write(body) }
        responseCode.also { disconnect() }
    }

    // With the session's keys from STS, a bucket lists one page of keys after the marker, and a
    // signed URL of a listed key reads its bytes back.
    @Test
    fun bucketListsAfterTheMarkerAndSignedUrlsRead() = runBlocking {
        val users = SdkCore.repository
        users.logout() // a session another test left behind
        users.register("s3@example.com", "1234", PasswordHash.of(ByteEncoder.encode("secret")).value)
        assertEquals(0, users.login("s3@example.com", "secret", "en-US"))
        app.network.accountSource = users
        (1..3).forEach { assertEquals(200, put("/logs-bucket/u7/app/log_$it", ByteArray(it) { n -> n.toByte() })) }
        val s3 = StorageConfig.createClient(SessionCredentialsProvider("us-east-1", MediaType.S3, true, 2, 0))

        val page = s3.listObjects { bucketName = "logs-bucket"; prefix = "u7/app/"; marker = "u7/app/log_1"; maxKeys = 5 }
        assertEquals(listOf("u7/app/log_2" to 2L, "u7/app/log_3" to 3L), page.map { it.key to it.size })
        assertEquals(StorageClassType.Standard, (page[0] as StorageObjectSummary).storageClass)

        val url = s3.signUrl("logs-bucket", "u7/app/log_3", HttpMethod.Get)
        assertArrayEquals(byteArrayOf(0, 1, 2), URL(url).readBytes())
        users.logout()
        Unit
    }
}
