/*
 * Provides a session id from the signed-in user, a mutex-guarded per-key registry of connection
 * jobs, and route fetching from the service router. launchOnce lets callers sharing a key take
 * turns: each caller loops until its own job is the one stored for that key. fetchRoutes turns
 * event counts into a RouteList.
 */
package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex

internal object SessionRoutes {
    private val jobs = mutableMapOf<String, CacheEntry>()
    private val limiter = GuideLock(6)
    private var lastUpdateTime: Long = 0
    private val mutex = Mutex()

    @JvmStatic
    fun getCurrentSessionId(): String {
        val accountManager = SdkInitializer.sdkFlow.accountManager as AccountManager
        val currentUser = accountManager.currentUser()
        // With no signed-in user, the id is the literal "anonymous".
        return if (currentUser != null) {
            currentUser.userId.toString()
        } else {
            "anonymous"
        }
    }

    // Waits until [job] is the job registered for [key], joining any other still active job first.
    @JvmStatic
    suspend fun launchOnce(job: ConnectionJob, key: String, flag: Boolean) {
        var existing: ConnectionJob? = null
        do {
            // The lock covers only the map access, not the join, so other callers can read or
            // register while this one waits.
            mutex.lock()
            try {
                val entry = jobs[key]
                existing = entry?.job
            } finally {
                mutex.unlock()
            }
            if (existing == job) {
                return
            }
            val running = existing
            // Waits for an active job to finish, then pauses 10 ms before reading the map again.
            if (running != null && running.isActive) {
                running.join()
                delay(10)
            } else {
                mutex.lock()
                try {
                    val cacheEntry = jobs.getOrPut(key) {
                        if (flag) CacheEntry() else CacheEntry()
                    }
                    val entryJob = cacheEntry.job
                    // If another caller stored a job that has not completed between the two locks,
                    // existing keeps its old value and the loop reads again. Otherwise job
                    // replaces the missing or completed one. Example: key "a" holds a completed
                    // J1, and a caller passing J2 stores J2 and leaves the loop.
                    existing = if (entryJob != null && !entryJob.isCompleted) {
                        existing
                    } else {
                        cacheEntry.job = job
                        job
                    }
                } finally {
                    mutex.unlock()
                }
            }
        } while (existing != job)
    }

    suspend fun fetchRoutes(query: RouteQuery): RouteList {
        val router = SdkInitializer.sdkSettings.serviceRouter
        val result: FetchResult = router.fetchEventCount(query)
        val events = result.events
        // Each event becomes one Route, in the order the events arrive.
        val routes = events.map { event ->
            Route(event.label, event.version, event.count)
        }
        val merged = emptyList<Route>() + routes
        return RouteList(merged)
    }

}
