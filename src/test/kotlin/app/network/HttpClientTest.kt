/*
 * Builds an HTTP client the way the program does and sends requests to the local server at the
 * regional URL. It checks that a JSON field stored by one call is read back by another. It also
 * checks that a signed request carries the user id, a time header and a signature over token,
 * ucid, device udid, user id and time. Lastly, it checks that a body that is not JSON ends in an
 * ApiException.
 */
package app.network

import app.device3.DeviceInfo
import app.signature.buildSignature
import app.signing.addSignatureVersion
import auth.Credentials
import host.Host
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.SdkCore

@RunWith(RobolectricTestRunner::class)
class HttpClientTest {
    private val host = Host { }.also { it.attach() }

    // The client as the program builds it: defaults of createHttpClient plus the install… plug-ins.
    private val client = createHttpClient {
        installJsonContent()
        installTimeouts()
        installUserAgent()
        installThreadAssert()
        installInterceptors()
    }

    /**
     * Joins a path onto the configured regional base URL.
     */
    private fun at(path: String) = SdkCore.configuration.regionalUrl.joinPath(path)

    @Test
    fun cloudCallsParseWhatTheStandInStored() = runBlocking {
        // The first call only stores the name; its parsed answer is not checked.
        client.makeRequestAndParseResponseToJsonElement(request = { c, b -> c.post(b) }) {
            url(at("/device/updateDeviceName"))
            contentType(ContentType.Application.Json)
            setBody(buildJsonObject { put("serialNumber", "sn1"); put("deviceName", "Hall") })
        }
        val answer = client.makeRequestAndParseResponseToJsonElement(request = { c, b -> c.post(b) }) {
            url(at("/device/getDeviceName"))
            contentType(ContentType.Application.Json)
            setBody(buildJsonObject { put("serialNumber", "sn1") })
        }!!.jsonObject
        assertEquals("Hall", answer["data"]!!.jsonObject["deviceName"]!!.jsonPrimitive.content)
    }

    @Test
    fun signedRequestsCarryTheUserAndTheSignature() = runBlocking {
        // getUserInfo answers null here, so the user id 42 and the token in the headers can only
        // come from getToken.
        accountSource = object : AccountSource {
            override fun getUserInfo(): AccountUser? = null
            override suspend fun getToken() = object : Credentials {
                override val userId = 42
                override val token = "tok"
            }
            override suspend fun loadProfile() = false
        }
        val sent = client.post(at("/device/getDeviceName")) {
            addSignatureVersion()
            contentType(ContentType.Application.Json)
            setBody(buildJsonObject { put("serialNumber", "sn2") })
        }.request.headers
        // The signature covers the time, so the test rebuilds it with the time that was actually
        // sent rather than the current time.
        val time = sent["x-nvs-time"]!!.toLong()
        assertEquals("42", sent["x-nvs-userid"])
        // orEmpty turns a null ucid into an empty string, matching the input the signature was
        // built from.
        assertEquals(buildSignature("tok", SdkCore.configuration.ucid.orEmpty(), DeviceInfo.udid, 42, time), sent["x-nvs-signature"])
        accountSource = null
        // Without an account the request still goes, with no user id or signature.
        val unsigned = client.post(at("/device/getDeviceName")) {
            addSignatureVersion()
            contentType(ContentType.Application.Json)
            setBody(buildJsonObject { put("serialNumber", "sn2") })
        }.request.headers
        assertNull(unsigned["x-nvs-signature"])
    }

    @Test
    fun aFailedCloudCallThrowsTheApiError() = runBlocking {
        val error = runCatching<HttpResponse> {
            client.post(at("/device/getDeviceName")) {
                addClientHeaders()
                // Content type and a JSON body are both left out, and the call fails with the code
                // UnknownException.
                setBody("not json")
            }
        }.exceptionOrNull() as ApiException
        assertEquals(ErrorCode.UnknownException.value, error.result.code)
    }
}
