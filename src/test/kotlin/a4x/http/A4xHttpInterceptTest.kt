package a4x.http

import a4x.http.api.DeviceApi
import app.cache2.RegionCache
import app.network.ErrorCode
import device.signIn
import host.Host
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import users.A4xToken

@RunWith(RobolectricTestRunner::class)
class A4xHttpInterceptTest {
    private val host = Host { }.also { it.attach() }

    // Hands out a token the server never issued first, then the region's own ones.
    private class StaleFirst : TokenProvider {
        val asked = mutableListOf<Pair<Boolean, Boolean>>()
        val endpoints = mutableListOf<String>()
        override suspend fun getToken(region: String?, audit: Boolean, reuse: Boolean): A4xToken {
            asked += audit to reuse
            val token = RegionCache.resolveRegion(region, audit, reuse).also { endpoints += it.endpoint }
            return if (asked.size == 1) token.copy(token = "stale") else token
        }
    }

    private fun client(provider: TokenProvider) = DeviceApi(HttpClient(OkHttp) {
        install(ContentNegotiation) { json(app.network.json) }
        installA4xIntercept { config = provider }
    })

    // The call leaves https://localhost for the region's endpoint; a kicked-out token is looked up
    // again (cache first) and the call sent once more with the new one.
    @Test
    fun aKickedOutTokenIsReplacedAndTheCallSentAgainToTheRegionHost() = runBlocking {
        host.signIn("k${System.nanoTime()}@example.com")
        val provider = StaleFirst()
        val share = client(provider).getShareId("SN-K", "eu")!!
        assertTrue(share.shareId!!.endsWith("-eu"))
        assertEquals(listOf(false to false, false to false), provider.asked)
        assertTrue(provider.endpoints.all { it.startsWith("http://127.0.0.1:") })
    }

    // A non-zero result becomes an A4xApiException with the server's code and text, which the
    // sharing errors map by text.
    @Test
    fun anA4xErrorResultThrowsWithItsCode() = runBlocking {
        host.signIn("k${System.nanoTime()}@example.com")
        val failure = runCatching { client(StaleFirst()).requireShare("nobody-x-eu", "eu") }.exceptionOrNull()
        val error = failure as A4xApiException
        assertEquals(A4xErrorCode.InvalidShareId.value, error.code)
        assertEquals(ErrorCode.InvalidShareId.value, error.toErrorInfo().code)
    }
}
