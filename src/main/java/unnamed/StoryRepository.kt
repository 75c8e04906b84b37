/*
 * Fetches device stories from MomentApiService and maps the responses to domain models with
 * locale-aware text. Each API call runs inside withContext on a shared dispatcher built with a
 * limit of three, and the mapping after it runs in the caller's context. Missing expiry,
 * visibility, sub-sequence and watched values get defaults during mapping.
 */
package unnamed

import kotlinx.coroutines.withContext

class StoryRepository(val repository: MomentApiService) {
    companion object {
        /**
         * The instance is created when the companion initializes and takes its service from
         * AppContext.Instance, which must be available by then.
         */
        val INSTANCE = StoryRepository(AppContext.Instance.momentApiService)
    }

    val scope = CoroutineScopes.newLimitedDispatcher(3, "examplecam.story.mgr")

    /**
     * The locale comes from the request object, so all labels in one response are parsed with the
     * same locale.
     */
    suspend fun loadStories(deviceId: CacheRequest, startTime: Long?): StoryOverview = withContext(scope) {
        repository.getStoryOverview(deviceId, startTime)
    }.let { response ->
        val localeTag = LocaleTag.localeOf(deviceId)

        StoryOverview(
            deviceId = response.deviceId,
            deviceModelName = response.deviceModelName,
            storyCount = response.storyCount,
            deviceName = response.deviceName,
            deviceIcon = response.deviceIcon,
            deviceAlias = response.deviceAlias,
            storiesByLabelId = response.storiesByLabelId,
            storyLabelList = response.storyLabelList?.map { storyLabel ->
                StoryLabel(
                    labelId = storyLabel.labelId,
                    id = storyLabel.id,
                    name = storyLabel.name,
                    seqIndex = storyLabel.seqIndex,
                    color = storyLabel.color,
                    remotelyLocked = storyLabel.remotelyLocked?.split(",")?.map {
                        // Splitting runs before parsing: "a,b" gives two entries, a null field
                        // stays null, and an empty string gives one parsed empty entry.
                        LocalizedText.parse(it, localeTag)
                    },
                    detectionMethod = storyLabel.detectionMethod,
                    subEvents = storyLabel.subEvents?.split(",")?.map {
                        LocalizedText.parse(it, localeTag)
                    },
                    defWeight = storyLabel.defWeight
                )
            },
            unknownCountByLabelId = response.unknownCountByLabelId,
            totalCountByLabelId = response.totalCountByLabelId
        )
    }

    suspend fun getStoryStatus(deviceId: Long, optSigId: Long): Long = withContext(scope) {
        repository.getStoryStatus(deviceId, optSigId)
    }.status

    /**
     * The nullable filters are passed through unchanged; only the count field is returned,
     * converted to Int.
     */
    suspend fun countStories(deviceId: Long, labelId: Long?, startTime: Long?, labelIds: CacheRequest?): Int = withContext(scope) {
        repository.countStories(deviceId, labelId, startTime, labelIds)
    }.count.toInt()

    suspend fun listStories(deviceIDs: CacheRequest): List<DeviceStory> = withContext(scope) {
        repository.listStories(deviceIDs)
    }.let { response ->
        response.stories.map { deviceStory ->
            val localeTag = LocaleTag.localeOf(deviceIDs)

            // An absent visible value becomes true and absent subSeqs an empty list. A
            // sub-sequence counts as watched if the story's watched ID list holds its id or its
            // own flag is true. Its title is resolved for the locale with the name passed as a
            // lambda, its tags are split on semicolons, and its boolean is true only for a
            // non-empty vosLink.
            DeviceStory(
                deviceStory.id,
                deviceStory.type,
                deviceStory.title,
                deviceStory.coverUrl,
                deviceStory.startTime,
                deviceStory.endTime,
                // Without an explicit expiry the story expires 180 days after its end time
                deviceStory.expireTime ?: (deviceStory.endTime + 15_552_000_000L),
                deviceStory.visible ?: true,
                deviceStory.thumbnailUrl,
                deviceStory.extra,
                deviceStory.watchedSubSeqIds,
                deviceStory.subSeqs?.map { subSeq ->
                    StorySubSeq(
                        subSeq.id,
                        subSeq.name,
                        LocalizedText.resolve(subSeq.title, localeTag) { subSeq.name },
                        subSeq.vosLink?.isNotEmpty() == true,
                        subSeq.tags?.split(";"),
                        subSeq.vosLink,
                        (deviceStory.watchedSubSeqIds?.contains(subSeq.id) == true) || (subSeq.watched == true)
                    )
                } ?: emptyList()
            )
        }
    }
}
