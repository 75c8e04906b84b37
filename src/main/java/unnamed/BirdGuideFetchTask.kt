/*
 * Both guide lookups share one cache in SessionRoutes.jobs, keyed by the lookup kind, the current
 * session id and the caller's key, so entries from another session never match. cacheBirdGuide
 * checks for an unexpired entry under SessionRoutes.mutex, calls launchOnce with the caller's job,
 * and checks again. Only after both checks miss does it run the request and store the answer.
 * fetchGuideModel is independent: it loads one guide page through the repository's API service and
 * maps it into a GuideModel.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.sync.withLock

/**
 * 查询识别鸟类图鉴
 */
suspend fun getBirdGuide(
    scope: CoroutineScope,
    key: BirdKey,
) = cacheBirdGuide(
    scope,
    key = "getBirdGuide:${SessionRoutes.getCurrentSessionId()}:$key",
    request = { SessionRoutes.controller.performDetectionBirdGuide(key) },
)

/**
 * 查询附近鸟类图鉴
 */
suspend fun getBirdGuideNearbyUnlit(
    scope: CoroutineScope,
    key: NearbyBirdKey,
) = cacheBirdGuide(
    scope,
    key = "getBirdGuideNearbyUnlit:${SessionRoutes.getCurrentSessionId()}:$key",
    request = { SessionRoutes.controller.performNearbyBirdGuide(key) },
)

private suspend fun cacheBirdGuide(
    scope: CoroutineScope,
    key: String,
    request: suspend () -> BirdGuide?,
): BirdGuide? {
    // The update mark is read before any lookup so that a route update happening while the request
    // runs can be detected afterwards.
    val mark = SessionRoutes.mutex.withLock { SessionRoutes.lastUpdateTime }

    SessionRoutes.mutex.withLock {
        // Expired entries count as misses, and so do entries holding null, because a null value
        // fails the `is BirdGuide` check.
        val value = SessionRoutes.jobs[key]?.takeIf { !it.isExpired }?.value
        if (value is BirdGuide) return value
    }

    // The lookup is repeated after launchOnce so that an entry stored in the meantime is returned
    // without issuing the request.
    SessionRoutes.launchOnce(scope.coroutineContext.job, key, false)

    SessionRoutes.mutex.withLock {
        val value = SessionRoutes.jobs[key]?.takeIf { !it.isExpired }?.value
        if (value is BirdGuide) return value
    }

    val result =
        request().also {
            SessionRoutes.mutex.withLock {
                // Only cache when the routes were not updated while the request ran.
                if (mark == SessionRoutes.lastUpdateTime) {
                    // A null result is stored too, but later lookups skip it, so the request will
                    // run again next time.
                    SessionRoutes.jobs.put(
                        key,
                        CacheEntry(RandomIdGenerator.generate(false), it),
                    )
                }
            }
        }

    // The result is returned even when it was not cached because lastUpdateTime changed.
    return result
}

/**
 * 获取单页数据模型。
 */
suspend fun fetchGuideModel(
    deviceInfo: DeviceInfo,
    repository: StoryRepository,
    localId: Long,
    createdAt: Long?,
    target: Long?,
    platformHint: String?,
    size: Int?,
): GuideModel {
    // The provider is used only to localize each section's rows.
    val provider = UserContextFactory.create(deviceInfo)
    val guideArray =
        repository.apiService.fetchGuidePage(
            deviceInfo.deviceId,
            localId,
            createdAt,
            target,
            platformHint,
            size,
            deviceInfo.channel,
        )
    // Section fields are copied one to one, and only the rows are converted.
    return GuideModel(
        startTime = guideArray.startTime,
        guideSections =
            guideArray.sections.map { section ->
                GuideSection(
                    activeItemId = section.activeItemId,
                    timestampMillis = section.timestampMillis,
                    title = section.title,
                    isActive = section.isActive,
                    rows = section.rows.map { LocalizedText.from(it, provider) },
                    activityIds = section.activityIds,
                    tagIds = section.tagIds,
                    hasError = section.hasError,
                )
            },
    )
}
