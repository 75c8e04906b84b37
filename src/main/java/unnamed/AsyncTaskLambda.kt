/*
 * Runs one of several small asynchronous actions, chosen by variant, with stage and payload as the
 * inputs. Variants 0 to 2 build an API2 request through CaptureSessionUtils, add the common and
 * Nvs headers, and execute it on the moment service's HTTP client. Variant 3 connects the shared
 * billing client and then waits until its connected flag is set. Variants 4 and 5 keep per-sensor
 * frame bookkeeping in FrameSyncRegistry: 5 records an input pts and 4 matches a decoded pts
 * against it. Any other variant just suspends for the number of milliseconds passed as arg.
 */
package unnamed

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay

/**
 * variant picks the branch of invoke; stage is read only as the sensor id in variants 4 and 5;
 * payload is the collection or moment id in 0 to 2 and the pts in 4 and 5.
 */
class AsyncTaskLambda(
    val variant: Int,
    var stage: Int,
    var payload: Long,
) {
    /**
     * Every branch yields Unit except variant 3, which yields true; arg is read only by the
     * fallback branch.
     */
    suspend fun invoke(arg: Any?): Any? = when (variant) {
        0 -> {
            val service: MomentService = AppContext.Instance.momentService
            val client: CaptureSessionClient = service.httpClient
            // The payload id goes in the JSON body here, while the upvote call puts it in the
            // path.
            val request = CollectionDeleteRequest(payload)
            val req: RecordPackageResult = CaptureSessionUtils.createRequest()
            req.setEndpoint("/moments/collection/delete", ApiVersion.API2, null)
            req.addCommonHeaders()
            req.addNvsHeaders()
            req.body = request
            val bodyClass: KClass<CollectionDeleteRequest> = CollectionDeleteRequest::class
            // The body type stays null when it cannot be resolved.
            var bodyType: KType? = null
            // typeOf can throw at runtime, so any failure is swallowed and setBodyType gets only
            // the class.
            try { bodyType = typeOf<CollectionDeleteRequest>() } catch(e: Throwable) {}
            setBodyType(bodyClass, bodyType, req)
            req.setContentType(JsonConfig.json)
            req.setMethod(HttpMethod2.DELETE)
            PreparedRequest(req, client).execute()
            Unit
        }
        1 -> {
            val service: MomentService = AppContext.Instance.momentService
            val client: CaptureSessionClient = service.httpClient
            val req: RecordPackageResult = CaptureSessionUtils.createRequest()
            // The id is concatenated into the path, so this POST carries no body or content type.
            req.setEndpoint("/moments/community/" + (payload) + "/upvote", ApiVersion.API2, null)
            req.addCommonHeaders()
            req.addNvsHeaders()
            req.setMethod(HttpMethod2.POST)
            PreparedRequest(req, client).execute()
            Unit
        }
        2 -> {
            val service: MomentService = AppContext.Instance.momentService
            val client: CaptureSessionClient = service.httpClient
            val request = CollectionShareRequest(payload)
            val req: RecordPackageResult = CaptureSessionUtils.createRequest()
            req.setEndpoint("/moments/collection/share", ApiVersion.API2, null)
            req.addCommonHeaders()
            req.addNvsHeaders()
            req.body = request
            val bodyClass: KClass<CollectionShareRequest> = CollectionShareRequest::class
            // The body type stays null when it cannot be resolved.
            var bodyType: KType? = null
            try { bodyType = typeOf<CollectionShareRequest>() } catch(e: Throwable) {}
            setBodyType(bodyClass, bodyType, req)
            req.setContentType(JsonConfig.json)
            req.setMethod(HttpMethod2.POST)
            PreparedRequest(req, client).execute()
            Unit
        }
        3 -> {
            // Kept to log the total wait once the polling loop ends.
            val start: Long = Clock3.nowMillis(false)

            // The result is not used; the connection flag is polled below either way.
            suspendCoroutine<Boolean> { cont ->
                var instance: BillingClientHolder? = null
                try { instance = BillingClientSingleton.obtainClient() } catch(e: Exception) {
                    LogUtils.logError(BillingUtils.getLogger(), "BillingClient: Failed to create instance: " + ThrowableUtils.describe(e))
                }
                if (instance == null) {
                    LogUtils.logWarning(BillingUtils.getLogger(), "BillingClient: instance is null!")
                    // With no client the coroutine resumes at once, and the polling below still
                    // runs.
                    cont.resume(false)
                } else {
                    var connectedNow: Boolean
                    // The connected flag is shared, so it is read only while holding the
                    // singleton's lock.
                    BillingClientSingleton.lock.lock()
                    try {
                        connectedNow = BillingClientSingleton.connected
                    } finally {
                        BillingClientSingleton.lock.unlock()
                    }
                    if (connectedNow) {
                        // The cast requires the client instance to also be a BillingReadyState, or
                        // a ClassCastException is thrown.
                        val readyState = instance as BillingReadyState
                        if (readyState.ready || readyState.checkReady()) {
                            LogUtils.logInfo(BillingUtils.getLogger(), "BillingClient: connected and ready.")
                            cont.resume(true)
                            return@suspendCoroutine
                        }
                    }
                    // When not connected and ready, the continuation is handed to the callback to
                    // resume.
                    instance.startConnection(BillingConnectionCallback(cont, 13))
                }
            }

            // Poll until the client reports a connection.
            while (true) {
                var connectedNow: Boolean
                BillingClientSingleton.lock.lock()
                try {
                    connectedNow = BillingClientSingleton.connected
                } finally {
                    BillingClientSingleton.lock.unlock()
                }
                if (connectedNow) break
                // The flag is checked every 500 ms until it is true.
                delay(500.toDuration(DurationUnit.MILLISECONDS))
            }
            LogUtils.logInfo(BillingUtils.getLogger(), "BillingClient: connected after " + (Clock3.nowMillis(false) - start) + " ms.")
            true
        }
        4 -> {
            val pts: Long = payload
            val sensorId: Int = stage
            val sessions: MutableMap<Int, MutableSet<Long>> = FrameSyncRegistry.sessionMap
            // A missing set is not stored in the map, so removals then affect only a temporary
            // set.
            val set: MutableSet<Long> = sessions[sensorId] ?: mutableSetOf<Long>()
            val l: Long? = FrameSyncRegistry.pendingMap[sensorId]
            // With no recorded max, Long.MIN_VALUE makes the first pts pass the check below and
            // become the max.
            val longValue: Long = l ?: Long.MIN_VALUE
            if (!set.contains(pts)) {
                LogUtils.logWarning(FrameSyncRegistry.logger, "decodeFrame called without corresponding inputFrame - sensorId: " + sensorId + ", pts: " + pts)
            } else {
                set.remove(pts)
            }
            if (set.isNotEmpty()) {
                // Input frames older than the decoded one are dropped.
                if (set.any { framePts: Long -> framePts < pts }) {
                    val iterator = set.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next() < pts) {
                            iterator.remove()
                        }
                    }
                    LogUtils.logWarning(FrameSyncRegistry.logger, "decodeFrame some input frame not decoded - sensorId: " + sensorId + ", current pts: " + pts)
                }
            }
            if (pts < longValue) {
                LogUtils.logWarning(FrameSyncRegistry.logger, "decodeFrame PTS is smaller than current max PTS - sensorId: " + sensorId + ", pts: " + pts + ", maxPts: " + longValue)
            }
            // Example: stored max 50 and pts 30 log a warning, and the max stays 50.
            val max: Long = kotlin.comparisons.maxOf(longValue, pts)
            FrameSyncRegistry.pendingMap[sensorId] = max
            Unit
        }
        5 -> {
            val sensorId: Int = stage
            val sessions: MutableMap<Int, MutableSet<Long>> = FrameSyncRegistry.sessionMap
            // Unlike variant 4, getOrPut stores the new set so later decodes find it.
            val set: MutableSet<Long> = sessions.getOrPut(sensorId) {
                mutableSetOf<Long>()
            }
            set.add(payload)
            Unit
        }
        else -> {
            // arg must be a Number, read as a delay in milliseconds.
            val delayMillis: Long = (arg as Number).toLong()
            delay(delayMillis)
            Unit
        }
    }
}
