package app.story

import Kc.d_2
import Kc.m_2
import Mc.g_2
import Pc.B_2
import Pc.C_2
import Pc.h_2
import Sc.k_2
import app.network.addClientHeaders
import app.network.setRegionalPath
import app.signing.addSignatureVersion
import kd.a_2
import uc.c_2
import kotlin.reflect.KType
import kotlin.reflect.typeOf

// Type info for T; the KType is left out when it cannot be resolved.
private inline fun <reified T> typeInfo(): a_2 {
    // Any Throwable from typeOf is caught here, so a type that cannot be resolved gives a null
    // KType instead of failing the request.
    val type: KType? = try {
        typeOf<T>()
    } catch (e: Throwable) {
        null
    }
    // The class is always supplied. Only the KType may be missing.
    return a_2(T::class, type)
}

/**
 * Each method builds one request and runs it on the shared client. regionName goes to
 * setRequestPath unchanged, null included.
 */
internal class StoryHttpApi(private val client: c_2) : StoryApi {
    override suspend fun confirmMilestone(milestone: StoryMilestoneConfirmInfo, regionName: String?) {
        // Nothing from the finished call is returned. The caller only learns whether it completed
        // or threw.
        g_2(
            d_2()
                .apply {
                    setRegionalPath("/story/milestone/confirm", regionName)
                    if (milestone == null) {
                        j(k_2.a)
                        k(typeInfo<StoryMilestoneConfirmInfo>())
                    } else {
                        j(milestone)
                        k(typeInfo<StoryMilestoneConfirmInfo>())
                    }
                    B_2.e(this, h_2.a_2.a.a())
                    // The signature version and default headers come after the path and body are
                    // set. Every method here uses this same order.
                    addSignatureVersion()
                    addClientHeaders()
                    o(C_2.b.e())
                },
            client
        ).b()
    }

    override suspend fun forceSwitch(switchMilestone: SwitchMilestoneRequest, regionName: String?) {
        g_2(
            d_2()
                .apply {
                    setRegionalPath("/story/milestone/forceSwitch", regionName)
                    if (switchMilestone == null) {
                        j(k_2.a)
                        k(typeInfo<SwitchMilestoneRequest>())
                    } else {
                        j(switchMilestone)
                        k(typeInfo<SwitchMilestoneRequest>())
                    }
                    B_2.e(this, h_2.a_2.a.a())
                    addSignatureVersion()
                    addClientHeaders()
                    o(C_2.b.e())
                },
            client
        ).b()
    }

    /**
     * The decoded result is cast to the declared type. Any other type fails with a
     * ClassCastException.
     */
    override suspend fun listHistory(serialNumber: String, regionName: String?): DeviceStoryHistoryHttpModel {
        return g_2(
            d_2()
                .apply {
                    // Unlike the count and list calls, serialNumber is part of the path string
                    // here rather than going through m_2.c.
                    setRegionalPath("/story/history/list?serialNumber=$serialNumber", regionName)
                    addSignatureVersion()
                    addClientHeaders()
                    o(C_2.b.c())
                },
            client
        ).b().J0().a(typeInfo<DeviceStoryHistoryHttpModel>()) as DeviceStoryHistoryHttpModel
    }

    override suspend fun addMoment(moment: AddMomentToStoryRequest, regionName: String?) {
        g_2(
            d_2()
                .apply {
                    setRegionalPath("/story/moments/add", regionName)
                    if (moment == null) {
                        j(k_2.a)
                        k(typeInfo<AddMomentToStoryRequest>())
                    } else {
                        j(moment)
                        k(typeInfo<AddMomentToStoryRequest>())
                    }
                    B_2.e(this, h_2.a_2.a.a())
                    addSignatureVersion()
                    addClientHeaders()
                    o(C_2.b.e())
                },
            client
        ).b()
    }

    override suspend fun getDetail(serialNumber: String, storyId: Long?, regionName: String?): DeviceStoryDetailsHttpModel {
        return g_2(
            d_2()
                .apply {
                    setRegionalPath("/story/detail?serialNumber=$serialNumber", regionName)
                    // storyId is optional. When it is null, no storyId entry is added and only
                    // serialNumber is sent.
                    if (storyId != null) {
                        m_2.c(this, "storyId", storyId.toString())
                    }
                    addSignatureVersion()
                    addClientHeaders()
                    o(C_2.b.c())
                },
            client
        ).b().J0().a(typeInfo<DeviceStoryDetailsHttpModel>()) as DeviceStoryDetailsHttpModel
    }

    override suspend fun deleteMoment(deleteList: DeleteMomentsRequest, regionName: String?) {
        g_2(
            d_2()
                .apply {
                    setRegionalPath("/story/moments/delete", regionName)
                    if (deleteList == null) {
                        j(k_2.a)
                        k(typeInfo<DeleteMomentsRequest>())
                    } else {
                        j(deleteList)
                        k(typeInfo<DeleteMomentsRequest>())
                    }
                    B_2.e(this, h_2.a_2.a.a())
                    addSignatureVersion()
                    addClientHeaders()
                    o(C_2.b.e())
                },
            client
        ).b()
    }

    override suspend fun getMomentsCount(
        storyId: Long,
        startTime: Long?,
        endTime: Long?,
        serialNumber: String,
        regionName: String?
    ): GetStoryMomentsCountResponse {
        return g_2(
            d_2()
                .apply {
                    setRegionalPath("/story/moments/count", regionName)
                    // serialNumber and storyId are always added. Long values go in as decimal
                    // text, so storyId 42 becomes "42".
                    m_2.c(this, "serialNumber", serialNumber)
                    m_2.c(this, "storyId", storyId.toString())
                    // Each time bound is added only when it is given, so a missing bound is left
                    // out rather than sent as "null".
                    if (startTime != null) {
                        m_2.c(this, "startTime", startTime.toString())
                    }
                    if (endTime != null) {
                        m_2.c(this, "endTime", endTime.toString())
                    }
                    addSignatureVersion()
                    addClientHeaders()
                    o(C_2.b.c())
                },
            client
        ).b().J0().a(typeInfo<GetStoryMomentsCountResponse>()) as GetStoryMomentsCountResponse
    }

    override suspend fun confirmHistory(confirm: EndStoryConfirm, regionName: String?) {
        g_2(
            d_2()
                .apply {
                    setRegionalPath("/story/history/confirm", regionName)
                    if (confirm == null) {
                        j(k_2.a)
                        k(typeInfo<EndStoryConfirm>())
                    } else {
                        j(confirm)
                        k(typeInfo<EndStoryConfirm>())
                    }
                    B_2.e(this, h_2.a_2.a.a())
                    addSignatureVersion()
                    addClientHeaders()
                    o(C_2.b.e())
                },
            client
        ).b()
    }

    override suspend fun listMoments(
        serialNumber: String,
        storyId: Long,
        startTime: Long?,
        endTime: Long?,
        startKey: String?,
        limit: Int?,
        regionName: String?
    ): StoryMomentsHttpModel {
        return g_2(
            d_2()
                .apply {
                    // This uses the same required pair and optional time bounds as
                    // getMomentsCount, plus startKey and limit.
                    setRegionalPath("/story/moments/list", regionName)
                    m_2.c(this, "serialNumber", serialNumber)
                    m_2.c(this, "storyId", storyId.toString())
                    if (startTime != null) {
                        m_2.c(this, "startTime", startTime.toString())
                    }
                    if (endTime != null) {
                        m_2.c(this, "endTime", endTime.toString())
                    }
                    if (startKey != null) {
                        // startKey is passed on as the given text, without conversion.
                        m_2.c(this, "startKey", startKey)
                    }
                    if (limit != null) {
                        // limit is turned into decimal text, so 20 becomes "20".
                        m_2.c(this, "limit", limit.toString())
                    }
                    addSignatureVersion()
                    addClientHeaders()
                    o(C_2.b.c())
                },
            client
        ).b().J0().a(typeInfo<StoryMomentsHttpModel>()) as StoryMomentsHttpModel
    }

    override suspend fun updateConfig(configUpdate: StoryConfigUpdateInfo, regionName: String?) {
        g_2(
            d_2()
                .apply {
                    setRegionalPath("/story/configUpdate", regionName)
                    if (configUpdate == null) {
                        j(k_2.a)
                        k(typeInfo<StoryConfigUpdateInfo>())
                    } else {
                        j(configUpdate)
                        k(typeInfo<StoryConfigUpdateInfo>())
                    }
                    B_2.e(this, h_2.a_2.a.a())
                    addSignatureVersion()
                    addClientHeaders()
                    o(C_2.b.e())
                },
            client
        ).b()
    }

    override suspend fun getMilestoneTips(storyId: Long, milestoneId: Long, regionName: String?): GetMilestoneTipsResponse {
        return g_2(
            d_2()
                .apply {
                    setRegionalPath("/story/milestone/tips", regionName)
                    // Both ids are required and are sent as decimal text.
                    m_2.c(this, "storyId", storyId.toString())
                    m_2.c(this, "milestoneId", milestoneId.toString())
                    addSignatureVersion()
                    addClientHeaders()
                    o(C_2.b.c())
                },
            client
        ).b().J0().a(typeInfo<GetMilestoneTipsResponse>()) as GetMilestoneTipsResponse
    }

}
