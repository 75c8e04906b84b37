/*
 * Checks headObject against the local storage server with a plain OkHttp client. It also checks
 * how throwables and codes map to ReturnResult and ErrorCode. The storage test first PUTs 1234
 * bytes, then reads their length and range support back.
 */
package app.network

import host.Host
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.SdkCore
import java.net.ConnectException
import a4x.http.toErrorInfo

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private val host = Host { }.also { it.attach() }

    @Test
    fun headObjectReadsWhatTheStorageStandInHolds() = runBlocking {
        val url = SdkCore.configuration.regionalUrl.joinPath("/bucket/clip.bin")
        val client = HttpClient(OkHttp)
        // The bytes wrap through 0 to 255; only their count of 1234 matters.
        client.put(url) { setBody(ByteArray(1234) { it.toByte() }) }
        val info = client.headObject(url)
        assertEquals(1234L, info.contentLength)
        assertTrue(info.supportsRange)
        // A missing object has no length, which headObject requires by default.
        val missing = runCatching { client.headObject(url + ".gone") }.exceptionOrNull()
        assertTrue(missing is IllegalArgumentException)
        // With requireLength false, the missing length comes back as -1 instead of throwing.
        assertEquals(-1L, client.headObject(url + ".gone", requireLength = false).contentLength)
    }

    @Test
    fun throwablesMapToReturnResults() {
        val api = ErrorCode.TokenExpired.generateException("expired")
        // An API exception keeps its code and message through fromThrowable: TokenExpired yields
        // code 113 with message expired.
        assertEquals(ReturnResult(113, "expired").toJson(), api.fromThrowable().toJson())
        // A ConnectException counts as a network error and maps to NetworkUnavailable.
        assertEquals(ErrorCode.NetworkUnavailable, ConnectException("refused").fromThrowable().errorCode)
        // A subclass of a network exception is not a network error.
        assertFalse(java.net.NoRouteToHostException().isNetworkError)
        // A code that no ErrorCode carries falls back to UnknownException.
        assertEquals(ErrorCode.UnknownException, ReturnResult(999, "x").errorCode)
        // Cloud API errors map by their message text.
        assertEquals(ErrorCode.ShareToSelf.value, a4x.http.A4xApiException(-1, "SHARE_TO_SELF").toErrorInfo().code)
        assertEquals(ErrorCode.UnknownException.value, a4x.http.A4xApiException(-1, "OTHER").toErrorInfo().code)
    }
}
