/*
 * Holds three suspend helpers. collectEvents runs every EventCollector against one shared result
 * list. processQueue fetches a page of moments and converts their tags. drainChannel cancels and
 * joins every connection job except the current one, then tears the player down.
 */
package unnamed

import java.util.ArrayList

suspend fun collectEvents(device: DeviceInfo, targets: List<Any?>): List<Any?> {
    val results = ArrayList<Any?>()
    val iterator = EventCollector.all.iterator()
    while (iterator.hasNext()) {
        // Collectors run one after another, and each finishes before the next starts.
        val collector = iterator.next() as EventCollector
        // Each collector adds its findings to the shared result list within its own scope
        CoroutineScopes.runScoped(JpegCaptureContinuation(targets, collector, results, device, null))
    }
    return results
}

suspend fun processQueue(
    page: Int,
    startId: Long?,
    fromTime: Long?,
    toTime: Long?,
    keyword: String?,
    category: MomentCategory?,
    tagFilter: List<Any?>?
): MomentPage {
    // A null category sends a null value, which leaves the category filter unset.
    val value: Int? = category?.value
    val response = SdkInitializer.Instance.momentsApi.getMomentsPage(page, startId, fromTime, toTime, keyword, value, tagFilter)
    // For example, 5 fetched items of which 2 have no tags give MomentPage(5, three items).
    val size = response.items.size
    val arrayList = ArrayList<MomentItem>()
    for (item in response.items) {
        val list = item.tags
        // Null tags become an empty list, so those items are dropped below.
        val list2: List<MomentTag> = if (list != null) {
            val arrayList2 = ArrayList<MomentTag>()
            for (s2 in list) {
                arrayList2.add(MomentTag.fromValue(s2))
            }
            arrayList2
        } else {
            emptyList()
        }
        arrayList.add(
            MomentItem(
                item.id, item.flag, item.title, item.body, item.time, list2, item.refId, item.link, item.attachments
            )
        )
    }
    // Items without tags are dropped, while the reported size stays that of the full page
    val filtered = ArrayList<MomentItem>()
    for (next in arrayList) {
        if (!next.tags.isEmpty()) {
            filtered.add(next)
        }
    }
    return MomentPage(size, filtered)
}

suspend fun drainChannel(state: ConnectionState2, currentJob: ConnectionJob, player: Player): Result<Unit> {
    val stateActors = state.jobs()
    val arrayList = ArrayList<ConnectionJob>()
    for (next in stateActors) {
        // Jobs are compared by identity, so only the current job instance is spared.
        if (next !== currentJob) {
            arrayList.add(next)
        }
    }
    for (job in arrayList) {
        job.cancel(null)
    }
    // The job list is read again after cancelling, and the current job is again left out, so the
    // joins cover the jobs present at that point.
    val stateActors2 = state.jobs()
    val arrayList2 = ArrayList<ConnectionJob>()
    for (next2 in stateActors2) {
        if (next2 !== currentJob) {
            arrayList2.add(next2)
        }
    }
    try {
        for (next3 in arrayList2) {
            try {
                next3.join()
            } catch (e: Throwable) {
                // A failed join is logged and the remaining jobs are still joined.
                Player.logTeardownFailure(
                    player,
                    "join recovery jobs",
                    e
                )
            }
        }
        // The timeout function runs only after every join has been attempted. If it throws, this
        // is logged and the teardown still runs.
        player.connectTimeoutFn.invoke()
    } catch (e2: Throwable) {
        Player.logTeardownFailure(
            player,
            "prepare recovery",
            e2
        )
    }
    return try {
        player.tearDownAttempt(
            state,
            false
        )
        Result.success(Unit)
    } catch (e3: Throwable) {
        Player.logTeardownFailure(
            player,
            "prepare recovery",
            e3
        )
        // Only a teardown failure makes the result a failure. Earlier failures are only logged.
        Result.failure(e3)
    }
}
