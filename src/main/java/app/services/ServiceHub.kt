/*
 * Gathers the app's service API clients and constructs each one eagerly from a single HttpClient,
 * so they all share that client's plugins, timeouts and lifetime. When no client is passed, a
 * default one comes from HttpClientFactory. Some clients are also reachable through accessor
 * functions that return the same stored instance, such as momentsApi through both
 * communityService() and momentHttpApi().
 */
package app.services

import bird.BirdServiceEndpoints
import bird.BirdDataService
import devices2.DeviceHttpService
import events.EventApi
import events.EventApiClient
import app.billing.api.ServicesApi
import app.push.ApiClient
import api.babies.BabyApi
import refunds.RefundApi
import app.community.CommunityApi
import app.community.CommunityApiImpl
import joy.ChatApi
import api.moments.CommunityService
import api.moments.MomentsApiClient
import app.story.StoryApi
import app.story.StoryHttpApi
import api.support.SupportService
import tax.TaxApi
import reports.ReportsApi
import sharing.SharingApi
import app.fileupload.FileUploader
import users.UserApi
import io.ktor.client.HttpClient

class ServiceHub(
    client: HttpClient = HttpClientFactory.createClient(),
) {
    val userApi = UserApi(client)
    /**
     * Returns the stored userApi, not a new client.
     */
    fun accounts() = userApi
    internal val deviceHttpService = DeviceHttpService(client)
    val eventsHttpApi: EventApi = EventApiClient(client)
    /**
     * Private, so callers reach it only through cloudApi().
     */
    private val subscriptions = ServicesApi(client)
    fun cloudApi() = subscriptions
    val apiClient = ApiClient(client)
    val babyApi = BabyApi(client)
    val refunds = RefundApi(client)

    val communityApi: CommunityApi = CommunityApiImpl(client)
    private val momentsApi: CommunityService = MomentsApiClient(client)
    fun communityService() = momentsApi
    fun momentHttpApi() = momentsApi
    internal val storyApi: StoryApi = StoryHttpApi(client)
    val supportService = SupportService(client)
    /**
     * Fully qualified, unlike the imported clients around it.
     */
    val translator = api.translate.TranslateService(client)
    val tax = TaxApi(client)

    internal val birdDataApi: BirdServiceEndpoints = BirdDataService(client)
    val chats = ChatApi(client)
    val statistics = ReportsApi(client)

    val sharingApi = SharingApi(client)
    val uploader = FileUploader(client)
}
