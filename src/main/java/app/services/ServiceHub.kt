package app.services

import bird.Visitor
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
import api.moments.CommunityService
import api.moments.MomentsApiClient
import app.story.StoryApi
import app.story.StoryHttpApi
import api.support.SupportService
import tax.TaxApi
import joy.ChatApi
import reports.ReportsApi
import sharing.SharingApi
import app.fileupload.FileUploader
import users.UserApi
import uc.c_2

/**
 * Every API below shares this one client, so its plugins, timeouts and lifetime apply to all of
 * them.
 */
class ServiceHub(
    client: c_2 = HttpClientFactory.createClient(),
) {
    val users = UserApi(client)
    val devices = DeviceHttpService(client)
    val payments: EventApi = EventApiClient(client)
    val subscriptions = ServicesApi(client)
    val plans = ApiClient(client)
    val intents = BabyApi(client)
    val refunds = RefundApi(client)

    val wallets: CommunityApi = CommunityApiImpl(client)
    val coupons: CommunityService = MomentsApiClient(client)
    val services: StoryApi = StoryHttpApi(client)
    val billing = SupportService(client)
    val tax = TaxApi(client)

    val media: Visitor = BirdDataService(client)
    val chats = ChatApi(client)
    val statistics = ReportsApi(client)

    val notifications = SharingApi(client)
    val files = FileUploader(client)
}
