/*
 * Declares the story service's suspending calls with the serializable request and reply models
 * they exchange. In the models, a property with a default takes that default when its key is
 * absent, while a property without one must be present or decoding fails.
 */
package app.story

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** The story service's calls; regionName picks the regional endpoint (null: the user's own). */
internal interface StoryApi {
    suspend fun confirmMilestone(milestone: StoryMilestoneConfirmInfo, regionName: String? = null)
    suspend fun forceSwitch(switchMilestone: SwitchMilestoneRequest, regionName: String? = null)
    suspend fun listHistory(serialNumber: String, regionName: String? = null): DeviceStoryHistoryHttpModel
    suspend fun addMoment(moment: AddMomentToStoryRequest, regionName: String? = null)
    suspend fun getDetail(serialNumber: String, storyId: Long?, regionName: String? = null): DeviceStoryDetailsHttpModel
    suspend fun deleteMoment(deleteList: DeleteMomentsRequest, regionName: String? = null)
    suspend fun getMomentsCount(storyId: Long, startTime: Long?, endTime: Long?, serialNumber: String, regionName: String? = null): GetStoryMomentsCountResponse
    suspend fun confirmHistory(confirm: EndStoryConfirm, regionName: String? = null)
    suspend fun listMoments(serialNumber: String, storyId: Long, startTime: Long?, endTime: Long?, startKey: String?, limit: Int?, regionName: String? = null): StoryMomentsHttpModel
    suspend fun updateConfig(configUpdate: StoryConfigUpdateInfo, regionName: String? = null)
    suspend fun getMilestoneTips(storyId: Long, milestoneId: Long, regionName: String? = null): GetMilestoneTipsResponse
}

/**
 * A reply without stories decodes to an empty history rather than failing.
 */
@Serializable
internal class DeviceStoryHistoryHttpModel(val stories: List<EventExtra> = emptyList())

/**
 * Only milestoneId is required; every other milestone field is null when absent.
 */
@Serializable
internal class StoryMilestoneHttpModel(
    val milestoneId: Long,
    val milestoneName: String? = null,
    val milestoneSystemStatus: String? = null,
    val milestoneTemplateFlag: Int? = null,
    val lastSystemStartTime: Long? = null,
    val lastSystemEventFiles: String? = null,
    val lastEventTime: Long? = null,
    val lastEventFiles: String? = null,
    val userEndTime: Long? = null,
)

/**
 * Nothing is required here: a bare object decodes to enabled false with every other field null.
 */
@Serializable
internal class DeviceStoryDetailsHttpModel(
    val enabled: Boolean = false,
    val storyId: Long? = null,
    val storyTemplateId: Int? = null,
    val storyStatus: String? = null,
    val storyStartTime: Long? = null,
    val storyEndTime: Long? = null,
    val detectObjectName: String? = null,
    val milestones: List<StoryMilestoneHttpModel>? = null,
    val storyConfig: StoryConfig? = null,
    val storyName: String? = null,
)

/**
 * Tips stay raw JSON elements and are not decoded further.
 */
@Serializable
internal class GetMilestoneTipsResponse(val tips: List<JsonElement> = emptyList())

/**
 * deviceStory and eventTime are required; eventFiles becomes an empty list when absent, whereas
 * the other lists become null.
 */
@Serializable
internal class StoryMomentHttpModel(
    val deviceStory: String,
    val eventTime: Long,
    val collected: Boolean? = null,
    val collectList: List<String>? = null,
    val eventFiles: List<String> = emptyList(),
    val objects: List<String>? = null,
)

/**
 * moments must be present; startKey is null when absent.
 */
@Serializable
internal class StoryMomentsHttpModel(val startKey: String? = null, val moments: List<StoryMomentHttpModel>)

@Serializable
internal class DeleteMomentsRequest(val moments: List<DeleteMoment>)

/**
 * Both fields are required, so this request always carries a story id and a serial number.
 */
@Serializable
internal class EndStoryConfirm(val storyId: Long, val serialNumber: String)
