/*
 * Runs each call to a story HTTP API on a three-thread coroutine dispatcher and turns its
 * responses into the app's story models. Write calls build request objects from their arguments,
 * often with the device's serial number or region, and return nothing. Read calls fetch story
 * details, histories, moment pages, counts and tips, and map each file reference to a
 * resource-file object using a resolution derived from the device serial number. One shared
 * instance is built in the companion from the SDK core's service hub. Callers must be inside a
 * coroutine, and any exception from the API reaches them through withContext.
 */
package event

import app.device7.DeviceModel2
import sdk.SdkCore
import app.story.AddMomentToStoryRequest
import app.story.AddStoryMoment
import app.story.DeleteMoment
import app.story.DeleteMomentsRequest
import app.story.EndStoryConfirm
import app.story.StoryConfigUpdateInfo
import app.story.StoryApi
import app.story.StoryMilestoneConfirmInfo
import app.story.SwitchMilestoneRequest
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext

internal class StoryRepository(private val storyHttpAPI: StoryApi) {
    /**
     * Every API call here runs on these three threads, so at most three of the withContext blocks
     * in this class run at once and the rest wait for a free thread.
     */
    val dispatcher = newFixedThreadPoolContext(3, "app.story.mgr")

    companion object {
        // Built when the companion is first used, so SdkCore.instance and its service hub must be
        // ready by then.
        val instance: StoryRepository = StoryRepository(SdkCore.instance.serviceHub.storyApi)
    }

    suspend fun updateStoryConfig(storyConfig: StoryConfigUpdateInfo) {
        withContext(dispatcher) {
            storyHttpAPI.updateConfig(storyConfig)
        }
    }

    suspend fun addMomentToStory(device: DeviceModel2, storyId: Long, moments: List<AddStoryMoment>) {
        withContext(dispatcher) {
            val request = AddMomentToStoryRequest(storyId, device.serialNumber, device.region, moments)
            storyHttpAPI.addMoment(request)
        }
    }

    suspend fun endStoryConfirm(storyId: Long, serialNumber: String) {
        withContext(dispatcher) {
            storyHttpAPI.confirmHistory(EndStoryConfirm(storyId, serialNumber))
        }
    }

    suspend fun milestoneConfirm(milestoneId: Long, hasMoved: Boolean) {
        withContext(dispatcher) {
            storyHttpAPI.confirmMilestone(StoryMilestoneConfirmInfo(milestoneId, hasMoved))
        }
    }

    suspend fun deleteMoments(moments: List<DeleteMoment>, device: DeviceModel2) {
        withContext(dispatcher) {
            storyHttpAPI.deleteMoment(DeleteMomentsRequest(moments), device.region)
        }
    }

    suspend fun switchMilestone(device: DeviceModel2, request: SwitchMilestoneRequest) {
        withContext(dispatcher) {
            storyHttpAPI.forceSwitch(request, device.region)
        }
    }

    /**
     * Only the fetch runs on the dispatcher; the mapping below runs in the caller's context.
     */
    suspend fun getStoryDetails(device: DeviceModel2, storyId: Long?): DeviceStoryDetails {
        val detail = withContext(dispatcher) {
            storyHttpAPI.getDetail(device.serialNumber, storyId, device.region)
        }
        // Computed once and applied to the files of every milestone.
        val resolution = FileNameParser.resolutionFromQuality(device.serialNumber)
        // A null milestone list from the server stays null rather than becoming empty.
        val milestones = detail.milestones?.map { milestone ->
            val systemFiles = milestone.lastSystemEventFiles?.split(",")?.map { StoryResFile.create(it, resolution) }
            val eventFiles = milestone.lastEventFiles?.split(",")?.map { StoryResFile.create(it, resolution) }
            StoryMilestone(milestone.milestoneId, milestone.milestoneName, milestone.milestoneSystemStatus,
                milestone.milestoneTemplateFlag, milestone.lastSystemStartTime, systemFiles,
                milestone.lastEventTime, eventFiles, milestone.userEndTime)
        }
        return DeviceStoryDetails(detail.enabled, detail.storyId, detail.storyTemplateId, detail.storyStatus,
            detail.storyStartTime, detail.storyEndTime, detail.detectObjectName, milestones, detail.storyConfig, detail.storyName)
    }

    suspend fun getRemainingMilestones(storyId: Long, milestoneId: Long): List<Any> {
        val tips = withContext(dispatcher) {
            storyHttpAPI.getMilestoneTips(storyId, milestoneId)
        }
        return tips.tips
    }

    suspend fun getStorySummary(storyId: Long, startTime: Long?, endTime: Long?, device: DeviceModel2): Int {
        val summary = withContext(dispatcher) {
            storyHttpAPI.getMomentsCount(storyId, startTime, endTime, device.serialNumber, device.region)
        }
        return summary.total
    }

    suspend fun getDeviceStories(device: DeviceModel2): List<StoryHistory> {
        val histories = withContext(dispatcher) {
            storyHttpAPI.listHistory(device.serialNumber, device.region)
        }
        // Unlike getStoryDetails, the resolution is recomputed for each story, though it always
        // comes from the same serial number.
        return histories.stories.map {
            val resolution = FileNameParser.resolutionFromQuality(device.serialNumber)
            val unCollects = it.collectList
            val files =
                it.eventFileList?.map { f -> StoryHistoryFile.fromEvent(f, resolution, unCollects) } ?: emptyList()
            val storyEndTime = it.storyEndTime
            // without an expiry from the server, the story expires 180 days (in ms) after it ends
            val storyExpireTime = it.storyExpireTime ?: (storyEndTime + 15552000000L)
            // For example, a story ending at 1,000 with no server expiry gets 15,552,001,000. A
            // missing userConfirmed is treated as true, so such a story counts as confirmed.
            StoryHistory(it.storyId, it.storyTemplateId, it.storyName, it.storyStatus, it.storyStartTime,
                storyEndTime, storyExpireTime, it.userConfirmed ?: true, it.detectObjectName,
                it.eventFileStatus, unCollects, files)}
    }

    suspend fun getStoryEvents(
        device: DeviceModel2,
        storyId: Long,
        startTime: Long?,
        endTime: Long?,
        startKey: String?,
        limit: Int?
    ): StoryMoments {
        // Both the fetch and the mapping run on the dispatcher.
        return withContext(dispatcher) {
            val resolution = FileNameParser.resolutionFromQuality(device.serialNumber)
            val response = storyHttpAPI.listMoments(
                device.serialNumber,
                storyId,
                startTime,
                endTime,
                startKey,
                limit,
                device.region
            )
            val moments = response.moments.map { event ->
                val eventFiles = event.eventFiles.map { f ->
                    StoryResFile.create(f, resolution)
                }
                StoryMoment(event.deviceStory, event.eventTime, event.collected, event.collectList, eventFiles, event.objects)
            }
            // The response's startKey is passed through so the caller can hand it back as startKey
            // to fetch the next page.
            StoryMoments(response.startKey, moments)
        }
    }
}
