package app.network

import api.moments.MomentsApiClient
import app.services.HttpClientFactory
import device.signIn
import host.Host
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.SdkCore
import users.UserApi

@RunWith(RobolectricTestRunner::class)
class CloudApiFamiliesTest {
    private val host = Host { }.also { it.attach() }
    private val client = HttpClientFactory.createClient()

    // The stand-in answers a GET with what an earlier PUT stored at that path.
    private fun store(path: String, json: String) = runBlocking {
        client.put(SdkCore.configuration.regionalUrl.joinPath(path)) {
            contentType(ContentType.Application.Json)
            setBody(json)
        }
    }

    // A collection that fails to decode is dropped; the others are kept in order.
    @Test
    fun momentsListKeepsTheCollectionsThatDecode() = runBlocking {
        store("/moments/collection/list", """{"moments":[
            {"id":1,"published":true,"username":"a","createTime":5,"tags":[]},
            {"id":"x"},
            {"id":3,"published":false,"username":"b","createTime":6,"tags":[]}]}""")
        val list = MomentsApiClient(client).listCollections(20, null, null, null, null, null, null)
        assertEquals(listOf(1L, 3L), list.moments.map { it.id })
    }

    // The user's dynamic settings come back whole, every field as the server sent it.
    @Test
    fun userSettingsPassThroughWhole() = runBlocking {
        val users = SdkCore.repository
        val name = "d${System.nanoTime()}@example.com"
        host.signIn(name)
        users.changeTimezone("Asia/Tokyo")
        val settings = UserApi(client).getDynamicSettings()
        users.logout()
        assertEquals("""{"userName":"$name","timezone":"Asia/Tokyo","identified":false,"notificationSettings":[]}""", settings.toString())
    }
}
