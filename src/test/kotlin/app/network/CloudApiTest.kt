/*
 * Exercises SupportService over the client from HttpClientFactory, with the signed-in state
 * supplied by the shared accountSource. One test installs an account and reads the feedback back
 * from the response. The other leaves accountSource null and expects an ApiException. Because
 * accountSource is shared, the After hook sets it back to null so no account leaks into later
 * tests.
 */
package app.network

import api.support.CustomerFeedRequest
import api.support.SupportService
import app.services.HttpClientFactory
import auth.Credentials
import host.Host
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CloudApiTest {
    private val host = Host { }.also { it.attach() }
    private val support = SupportService(HttpClientFactory.createClient())

    @After
    fun signOut() { accountSource = null }

    // A signed-in support call goes through the factory's client and the stand-in keeps its fields.
    @Test
    fun supportFeedbackReachesTheStandIn() = runBlocking {
        // The account answers user 7 in region eu with token t, and loadProfile reports success.
        accountSource = object : AccountSource {
            override fun getUserInfo() = object : AccountUser { override val userId = 7; override val region = "eu" }
            override suspend fun getToken() = object : Credentials { override val userId = 7; override val token = "t" }
            override suspend fun loadProfile() = true
        }
        val answer = support.submitFeedback(CustomerFeedRequest("c1", 5, "fine")).bodyAsText()
        // The response holds the stored request under data, so the feedback text comes back
        // unchanged.
        val data = Json.parseToJsonElement(answer).jsonObject["data"]!!.jsonObject
        assertEquals("fine", data["feedback"]!!.jsonPrimitive.content)
    }

    // Without a signed-in user the call stops before any request with UserHasNeverLogin.
    @Test
    fun supportCallsNeedASignedInUser() = runBlocking {
        // The error is thrown, not returned. runCatching catches it, and the cast fails the test
        // if nothing or some other exception was thrown.
        val error = runCatching { support.submitFeedback(CustomerFeedRequest("c1", 1, null)) }.exceptionOrNull() as ApiException
        assertEquals(ErrorCode.UserHasNeverLogin.value, error.result.code)
    }
}
