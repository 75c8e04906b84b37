/*
 * Checks the baby and story HTTP clients against a local server. The argument checks throw
 * ApiException with InvalidParam before any request is made. Listing babies fails with
 * UserHasNeverLogin when no user is signed in. A story detail is first stored by PUT and then
 * decoded by StoryHttpApi.
 */
package api.babies

import app.network.ApiException
import app.network.ErrorCode
import app.network.joinPath
import app.network.regionalUrl
import app.services.HttpClientFactory
import app.story.StoryHttpApi
import host.Host
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.SdkCore

@RunWith(RobolectricTestRunner::class)
class BabyAndStoryApiTest {
    private val host = Host { }.also { it.attach() }
    private val client = HttpClientFactory.createClient()

    /**
     * Runs the suspending block to the end and returns what it threw, or null if it finished.
     */
    private fun failure(block: suspend () -> Unit) = runBlocking { runCatching { block() }.exceptionOrNull() }

    // A binding lookup names a baby or a camera; neither fails before anything is sent.
    @Test
    fun bindingLookupNeedsABabyOrACamera() {
        val e = failure { BabyApi(client).getBabyCameraBinding(null, "") }
        assertTrue(e is ApiException && e.result.code == ErrorCode.InvalidParam.value)
    }

    // Statistics name at least one type.
    @Test
    fun statisticsNeedATypeAndAUser() {
        val e = failure { BabyApi(client).getBabyStatistics(BabyStatisticsDataRequest("b1", day = "2026-01-01", types = emptySet())) }
        assertTrue(e is ApiException && e.result.code == ErrorCode.InvalidParam.value)
        // No sign-in happens in this class, so listing babies fails for want of a user.
        val noUser = failure { BabyApi(client).listBabies() }
        assertTrue(noUser is ApiException && noUser.result.code == ErrorCode.UserHasNeverLogin.value)
    }

    // The story detail comes back from what the service holds, milestones and all.
    @Test
    fun storyDetailDecodesItsMilestones() = runBlocking {
        // Stores the detail at the regional /story/detail path first, so getDetail has something
        // to read back.
        client.put(SdkCore.configuration.regionalUrl.joinPath("/story/detail")) {
            contentType(ContentType.Application.Json)
            setBody("""{"enabled":true,"storyId":7,"milestones":[{"milestoneId":3,"lastEventFiles":"a,b"}]}""")
        }
        val detail = StoryHttpApi(client).getDetail("SN1", 7)
        assertEquals(7L, detail.storyId)
        // The comma-separated file list stays one string and is not split.
        assertEquals("a,b", detail.milestones!!.single().lastEventFiles)
    }
}
