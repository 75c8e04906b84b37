/*
 * Collects standalone suspend helpers that each delegate to a shared singleton, repository or
 * passed-in object: some fetch remote data and map or decode it, others tear down device, player
 * or session state, and one polls a session until it should finish. SessionRoutes jobs are changed
 * only while its mutex is held. The capture pipeline unlocks 3A only after the POST_CAPTURE signal
 * has been awaited.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

suspend fun transcriptOf(session: ChatSession, credential: ChatCredential, step: Int, extra: String): Any? {
    return ChatSessionRepository.chatApi.loadTranscript(session.chatId, credential.token, step, extra)
}

suspend fun clearSessionRoutes(routes: ArrayList<*>): Int {
    // The current id is read first so that its job is the one kept by the purge below.
    val currentSessionId = SessionRoutes.getCurrentSessionId()
    val size = AppContext.instance.sessionDispatcher.storeRoutes(routes)
    val lock = SessionRoutes.mutex
    lock.lock()
    try {
        // The counter is bumped and every other session's job is dropped under the lock, which
        // finally releases even if removal throws.
        SessionRoutes.lastUpdateTime += 1L
        SessionRoutes.jobs.keys.removeAll { key -> key != currentSessionId }
    } finally {
        lock.unlock(null)
    }
    // Returns the count from storeRoutes, not the number of removed jobs.
    return size
}

suspend fun runCapturePipeline(
    tasks: List<PipelineTask>,
    context: StreamRepository,
    captureMode: Int
) {
    if (LogSettings.isLoggable("CXCP")) {
        Log.d("CXCP", "CapturePipeline#List<PipelineTask>.invoke: Waiting for POST_CAPTURE signal")
    }
    // Suspends here, so 3A is never unlocked before post-capture completes.
    PipelineSignals.awaitPostCapture(tasks)
    if (LogSettings.isLoggable("CXCP")) {
        Log.d("CXCP", "CapturePipeline#List<PipelineTask>.invoke: Waiting for POST_CAPTURE signal done")
    }
    if (LogSettings.isLoggable("CXCP")) {
        Log.d("CXCP", "CapturePipeline#aePreCaptureApplyCapture: Acquiring session for unlocking 3A")
    }
    // use closes the acquired session once unlocking finishes or throws.
    context.sessionProvider.current().acquire().use { acquired ->
        if (LogSettings.isLoggable("CXCP")) {
            Log.d("CXCP", "CapturePipeline#aePreCaptureApplyCapture: Unlocking 3A")
        }
        // Mode 0 passes true; any other mode passes false.
        acquired.unlock3A(captureMode == 0)
        if (LogSettings.isLoggable("CXCP")) {
            Log.d("CXCP", "CapturePipeline#aePreCaptureApplyCapture: Unlocking 3A done")
        }
    }
}

suspend fun loadMomentList(
    profile: Int,
    softwareTag: Long?,
    entryLimit: String,
    token: MomentCategory?
): List<Moment> {
    // A null category sends a null filter value.
    val value: Int? = token?.value
    val entries = AppContext.instance.momentApi.listMoments(
        profile,
        (softwareTag),
        entryLimit,
        value
    ).items
    // Each raw tag string is parsed, and the other entry fields are copied positionally into
    // Moment.
    val mapped = entries.map { entry -> Moment(entry.id, entry.startTime, entry.endTime, entry.tags.map { raw ->
        MomentTags.parse(raw)
    }, entry.attachments, entry.flagged) }
    return mapped
}

suspend fun unbindAllProperties(receiver: DeviceBridge) {
    try {
        // Any exception is only reported, so a failure partway leaves later devices bound and the
        // map uncleared.
        receiver.deviceManager?.release()
        receiver.deviceManager = null
        // The registry is iterated over a copied list rather than the live values.
        for (device in DeviceRegistry.devices.values.toList()) {
            PropertyObservers.unbind(device, receiver::unbindDevicePropertyValueObserver)
        }
        receiver.unbindProperty.clear()
    } catch (e: Exception) {
        DefaultPlatform.report { e.toString() }
    }
}

/**
 * Disposes all active live player sessions.
 */
suspend fun disposeLivePlayers(manager: LivePlayerManager) {
    val players = manager.players
    val snapshot = players.values.toList()
    // The map is cleared before players stop, working from the snapshot.
    players.clear()
    snapshot.forEach { entry ->
        entry.stop()
        entry.release()
    }
}

suspend fun fetchStoryDetail(userId: Int, mediaId: String, profileId: String): StoryDetail {
    val json = Json.Default
    val repository = ObjectRepository.shared
    // The fetch runs on the repository dispatcher, and decoding runs back on the caller's context.
    val raw = withContext(repository.dispatcher) {
        fetchDeviceLocation(repository, userId, mediaId, profileId)
    }
    return json.decodeFromString(StoryDetail.serializer(), raw)
}

suspend fun fetchDeviceLocation(
    repository: ObjectRepository,
    ownerId: Int,
    deviceId: String,
    language: String
): String {
    return repository.api.fetchObject(ownerId, deviceId, language)
}

// Polls the session every 5 seconds until it is closed, goes idle or stops accepting requests.
suspend fun CoroutineScope.runSessionLoop(
    session: SessionConnector,
    completion: CompletableDeferred<SessionResult>
) {
    while (true) {
        // Returns without completing the deferred.
        if (!isActive || session.closed) {
            return
        }
        delay(5000L)
        val job = session.keepAliveJob
        val alive = job != null && job.isActive
        // With an inactive keep-alive job, 12000 ms since last activity completes DONE, but 8000
        // ms keeps polling.
        if (!alive && session.clock.now() - session.lastActivityTime >= 10000L) {
            completion.complete(SessionResult.DONE)
            return
        }
        // A missing or empty queue waits for the next poll cycle.
        val queue = session.requestQueue ?: continue
        val request = queue.poll() ?: continue
        // A false result from execute ends the loop and falls through to completion.
        if (!session.execute { session.handle(request) }) {
            break
        }
    }
    completion.complete(SessionResult.DONE)
}
