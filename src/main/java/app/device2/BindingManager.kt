/*
 * Drives device binding sessions and answers polls about their progress. Starting a binding for an
 * AIC-style serial replaces the session stored under "$Nv_" plus the serial and obtains a pair
 * key. It then launches background jobs that carry the session in their coroutine context: one
 * copies pair data into it, and the other polls the cloud pair status until success, failure or
 * timeout, then sets the timezone and marks the session complete. Progress reads go through
 * bindInBackground, which either takes a snapshot of such a session or asks the A4x server for the
 * bind step. Per-serial state in pairStates is shared by all of these and touched only under
 * mutex, while makeSureNetvuePairJobIsRunning gives each per-serial job slot to one live job at a
 * time.
 */
package app.device2

import devices2.PairBindingState
import devices2.PairKeyResponse
import app.network.ErrorCode
import app.network.fromThrowable
import app.network.toErrorCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import logging.Logger
import time.Clock
import a4x.http.A4xApiException
import a4x.http.A4xErrorCode
import kotlinx.coroutines.Dispatchers
import lan.discover.LanDeviceDiscovery
import app.network.ApiException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import lan.discover.LanDeviceInfo
import devices2.GetDeviceBasicInfoResponse
import devices2.GetPairBindingStatusResponse
import client.config.HttpClientConfig
import sdk.SdkCore
import files.AIC_ID_REGEX
import files.ID_REGEX
import files.isAicId
import kotlin.coroutines.coroutineContext
import java.util.concurrent.ConcurrentHashMap

object BindingManager {
    //======================================绑定需要用到的数据和方法=================================================================
    private var sequence: Long = 0L
    /**
     * Sessions keyed by "$Nv_" plus the serial. Creating a binding for a serial resets the old
     * entry and replaces it, and stopping only cancels jobs without removing any entry.
     */
    private val bindingTasks: MutableMap<String, DeviceSession> = ConcurrentHashMap()//存储绑定中信息
    /**
     * Keyed by request id. runBindingSteps removes the entry when it reports a finished step, so
     * each stored value is read at most once.
     */
    internal val pairKeys = mutableMapOf<String, String>()
    /**
     * Guards pairStates: every access to that plain map in this object happens inside withLock,
     * including the read-check-write in makeSureNetvuePairJobIsRunning.
     */
    internal val mutex = Mutex()
    /**
     * Pairing state keyed by the bare serial, which the callers here pass as the request id. It
     * holds the cached pair key, the cloud credential with its time, a sequence stamp and two job
     * slots.
     */
    internal val pairStates = mutableMapOf<String, PairingState>()
    /**
     * Reply with no serials and no key, only a fresh sequence number that is larger than any
     * handed out before.
     */
    fun searchingState(): GetBindingStepResponse {
        val seq = nextSequence()
        return GetBindingStepResponse(
            addxSn = null,
            netvueSn = null,
            step = BindingStep.SEARCHING_DEVICE,
            pair = BindingStepPairInfo(key = null, seq = seq),
        )
    }
    suspend fun getPairKey(
        requestId: String,
        minTimeRemainingInMillis: Int = 3 * 1000,
        timeoutInMillis: Long = 10 * 1000L
    ): PairKeyResponse? {
        // Any exception inside, the timeout included (withTimeout throws a CancellationException
        // subtype), is logged and turned into null, so callers only need to check for null.
        return try {
            // Takes the timer-job slot for [requestId]. This is a different slot from the one
            // the credential fetch uses, so reading a key and fetching a credential never wait on
            // each other. A cached key still usable is answered, else one is fetched from the cloud.
            makeSureNetvuePairJobIsRunning(coroutineContext.job, requestId, { timerJob }, { timerJob = it })
            withContext(Dispatchers.IO) {
                withTimeout(timeoutInMillis) {
                    // The cached key is read under mutex and used only if matchesSerial(requestId,
                    // minTimeRemainingInMillis) accepts it; otherwise the top-level fetchPairKey
                    // runs with the same limits. With the defaults the check gets 3000 and the
                    // whole block may run at most 10000 ms.
                    mutex.withLock { pairStates[requestId]?.pairKey }
                        ?.takeIf { it.matchesSerial(requestId, minTimeRemainingInMillis) }
                        ?: app.device2.fetchPairKey(requestId, minTimeRemainingInMillis, timeoutInMillis)
                }
            }
        } catch (e: Exception) {
            Logger.error("Get pair key failed: ${e.message}", tag = BindingManager::class.simpleName)
            null
        }
    }
    /**
     * Returns the cloud pair-binding status for the key in pairInfo, cached in pairStates, and
     * throws if pairInfo has no key. A valid cached credential is returned at once. Otherwise the
     * call takes the expiry-job slot, checks the cache again and only then calls
     * getPairBindingStatus, storing the result.
     */
    private suspend fun fetchPairKey(requestId: String, pairInfo: PairKeyResponse): GetPairBindingStatusResponse {
        val pairKey = pairInfo.pairKey ?: throw IllegalStateException("PairKey is null for $requestId!")
        val currentPairing = mutex.withLock { pairStates[requestId] }
        val currentCredential = currentPairing?.pairCredential
        if (currentCredential != null && currentPairing?.isPairKeyValid() == true) {
            return currentCredential
        }
        // Waiting here can last as long as another job for this serial holds the slot. That job
        // may have stored a credential meanwhile, hence the second cache check below.
        makeSureNetvuePairJobIsRunning(coroutineContext.job, requestId, { expiryJob }, { expiryJob = it })
        val latestPairing = mutex.withLock { pairStates[requestId] }
        val latestCredential = latestPairing?.pairCredential
        if (latestCredential != null && latestPairing?.isPairKeyValid() == true) {
            return latestCredential
        }
        // The network call runs outside the lock, so the single global mutex is not held while the
        // request is in flight.
        val res = SdkCore.serviceHub.deviceHttpService.getPairBindingStatus(pairKey, pairInfo.regionId)
        mutex.withLock {
            // Creates the state when none exists yet. lastPairTime gets a sequence number, not a
            // clock value, and fillTaskPairInfo later copies it into the session's pairingTime.
            val state = pairStates[requestId] ?: PairingState()
            state.pairCredential = res
            state.credentialTime = Clock.now()
            state.lastPairTime = nextSequence()
            pairStates[requestId] = state
        }
        return res
    }
    /**
     * Tries fetchPairKey up to maxRounds times back to back, with no pause, and returns the first
     * success. With maxRounds 3 and three failures it logs each one and returns null. With
     * maxRounds 0 or less it still makes exactly one attempt, because round 1 already meets the
     * limit.
     */
    private suspend fun getPollPairStatus(requestId: String, pairInfo: PairKeyResponse, maxRounds: Int): GetPairBindingStatusResponse? {
        var currentRound = 1
        var lastResult: GetPairBindingStatusResponse? = null
        while (true) {
            try {
                // fetchPairKey either returns a non-null value or throws, so any assignment here
                // ends the loop at the check below.
                lastResult = fetchPairKey(requestId, pairInfo)
            } catch (e: Exception) {
                // Cancellation ends the polling at once.
                if (e is CancellationException) throw e
                Logger.error("[$requestId] getNetvuePairStatus failed(round $currentRound): ${e.stackTraceToString()}")
            }
            if (lastResult != null) {
                return lastResult
            }
            if (currentRound >= maxRounds) {
                break
            }
            currentRound++
        }
        return lastResult
    }
    /**
     * Synchronized, so concurrent callers on any thread get distinct, increasing numbers starting
     * at 1. The value feeds the seq fields of responses and lastPairTime.
     */
    @Synchronized
    internal fun nextSequence(): Long {
        if (sequence > Long.MAX_VALUE) sequence = 0
        sequence += 1
        return sequence
    }
    /**
     * Formats one discovered LAN device as its serial, SSID and IP joined by colons.
     */
    private fun formatEntry(it: LanDeviceInfo) = "${it.serialNumber}:${it.ssid}:${it.lanIP}"
    /**
     * Cancels the jobs of every tracked session but keeps the entries in bindingTasks, so
     * buildErrorState can still report their last state.
     */
    fun stopAllBindingTasks() {
        Logger.debug("Stop all binding tasks", tag = BindingManager::class.simpleName)
        bindingTasks.forEach {
            Logger.debug("Stoping binding task: ${it.key}", tag = this::class.simpleName)
            it.value.cancelJobs()
        }
    }
    /**
     * Only AIC-style serials have a session under the "$Nv_" key; for any other serial this call
     * only logs.
     */
    fun stopBinding(serialNumber: String, utm: String?) {
        Logger.debug("stop binding serialNumber: $serialNumber, utm=$utm", tag = BindingManager::class.simpleName)
        if (AIC_ID_REGEX.matches(serialNumber)) {
            val requestId = "\$Nv_$serialNumber"
            bindingTasks[requestId]?.cancelJobs()
        }
    }
    /**
     * Fire-and-forget credential fetch on GlobalScope. It is not tied to the session, so
     * cancelling the session does not stop it, and failures are only logged.
     */
    private fun startBinding(requestId: String, pairInfo: PairKeyResponse) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                fetchPairKey(requestId, pairInfo)
            } catch (e: Exception) {
                Logger.error("[$requestId] fetch pair credential failed: ${e.message}", tag = BindingManager::class.simpleName)
            }
        }
    }
    /**
     * Copies the pair key, its expireAt and lastPairTime from pairStates into the session, keeping
     * the old pairingTime when no state exists. It also replaces deviceName with all
     * LAN-discovered devices joined by ", ". Nothing happens when targetTask is null.
     */
    private suspend fun fillTaskPairInfo(requestId: String, targetTask: DeviceSession?) {
        val pairState = mutex.withLock { pairStates[requestId] }
        if (targetTask != null) {
            targetTask.sessionId = pairState?.pairKey?.pairKey
            targetTask.pairingTime = pairState?.lastPairTime ?: targetTask.pairingTime
            targetTask.deadline = pairState?.pairKey?.expireAt
            targetTask.deviceName = LanDeviceDiscovery.getDevices().joinToString {
                formatEntry(it)
            }
        }
    }
    private suspend fun completeRegistration(requestId: String, targetTask: DeviceSession) {
        targetTask.lastStep = BindingStep.REGISTERED_TO_USER
        setDeviceTimezone(requestId, targetTask.timezone)
        targetTask.lastStep = BindingStep.DEVICE_INITIALIZED
        targetTask.lastStep = BindingStep.COMPLETE
        targetTask.cancelJobs()
    }
    /**
     * Sets the timezone first (setTimezoneWithRetry catches and logs its own exceptions), then
     * records DEVICE_INITIALIZED and COMPLETE in currentStep. cancelJobs comes last, so the final
     * step is stored before the session's jobs are stopped.
     */
    private suspend fun completeDeviceInit(requestId: String, targetTask: DeviceSession) {
        setDeviceTimezone(requestId, targetTask.timezone)
        targetTask.currentStep = BindingStep.DEVICE_INITIALIZED
        targetTask.currentStep = BindingStep.COMPLETE
        targetTask.cancelJobs()
    }
    /**
     * Asks the A4x server for the bind step of requestId and maps it to a reply. An in-range step
     * becomes BindingStep.entries[step], so step 1 gives the second entry; a step outside 0 until
     * entries.size is reported as COMPLETE. The pair key is "operationId:step", and each reply
     * gets a new sequence number.
     */
    private suspend fun runBindingSteps(requestId: String, serialNumber: String?, utm: String?): GetBindingStepResponse {
        try {
            val bindStep = HttpClientConfig.client.checkDeviceBindStep(requestId)
            val step = bindStep?.deviceBindStep
            // The exception thrown here is caught by this method's own catch and surfaces as an
            // ApiException with NetworkTimeout, like any other error that is not an
            // A4xApiException.
            if (bindStep == null || step == null) {
                Logger.error("Invalid A4xDeviceBindStep:$bindStep, requestId:$requestId, utm:$utm!")
                throw Exception("Invalid A4xDeviceBindStep:$bindStep, requestId:$requestId, utm:$utm!")
            }
            val basicInfo: GetDeviceBasicInfoResponse? =
                if (bindStep.serialNumber.length > 0 && (serialNumber == "AIC111111111111" || !serialNumber.isAicId)) {
                    try {
                        SdkCore.serviceHub.deviceHttpService.getDeviceBasicInfo(bindStep.serialNumber)
                    } catch (e: Exception) {
                        Logger.error("Failed to get device basic info for ${bindStep.serialNumber}, err:${e.message}")
                        null
                    }
                } else {
                    null
                }
            Logger.debug("a4x binding step:$step, nvsn:$serialNumber, utm:$utm")
            if (step >= 0 && step < BindingStep.entries.size) {
                return GetBindingStepResponse(
                    addxSn = bindStep.serialNumber,
                    netvueSn = basicInfo?.serialNumber,
                    step = BindingStep.entries[step],
                    pair = BindingStepPairInfo(
                        key = "${bindStep.operationId}:$step",
                        seq = nextSequence()
                    ),
                )
            }
            // remove reads and clears the entry in one step, so a later out-of-range reply for the
            // same request finds nothing here.
            val pairKey = pairKeys.remove(requestId)
            if (!pairKey.isNullOrEmpty()) {
                setDeviceTimezone(bindStep.serialNumber, pairKey)
            }
            return GetBindingStepResponse(
                addxSn = bindStep.serialNumber,
                netvueSn = basicInfo?.serialNumber,
                step = BindingStep.COMPLETE,
                pair = BindingStepPairInfo(
                    key = "${bindStep.operationId}:$step",
                    seq = nextSequence()
                ),
            )
        } catch (e: Exception) {
            // Error mapping: non-A4x errors become NetworkTimeout, and A4x errors keep their code.
            // Only BindDeviceRequestExpired is turned into a normal searching reply.
            if (e !is A4xApiException) {
                throw ApiException(ErrorCode.NetworkTimeout.value, e.message)
            }
            if (e.code != A4xErrorCode.BindDeviceRequestExpired.value) {
                throw ApiException(e.code, "addx error")
            }
            return searchingState()
        }
    }
    /**
     * Ids with the "$Nv_" prefix come from createBinding or createPairBinding and are answered
     * from the local session. Any other id is looked up on the A4x server. Both paths run on
     * Dispatchers.IO.
     */
    suspend fun bindInBackground(requestId: String, serialNumber: String?, utm: String?) = withContext(Dispatchers.IO) {
        if (requestId.startsWith("\$Nv_")) {
            buildErrorState(requestId, serialNumber, utm)
        } else {
            runBindingSteps(requestId, serialNumber, utm)
        }
    }
    /**
     * Builds a snapshot of a local session and throws UnknownException for an id that was never
     * started. The step is the later of currentStep and lastStep by enum order, because the poll
     * loop writes lastStep and completeDeviceInit writes currentStep.
     */
    private fun buildErrorState(requestId: String, serialNumber: String?, utm: String?): GetBindingStepResponse {
        val session = bindingTasks[requestId] ?: throw ApiException(ErrorCode.UnknownException.value, "request id not found")
        val error1 = session.pendingRequest
        val error2 = session.pairKey
        // Error details are attached only when both pendingRequest and pairKey are set; pairKey
        // holds the failure result that BindPairKeyCoroutine stores. If either is missing, the
        // plain progress reply is returned and nothing is logged.
        if (error1 == null || error2 == null) {
            return GetBindingStepResponse(
                step = maxOf(
                    session.currentStep,
                    session.lastStep
                ),
                pair  = BindingStepPairInfo(
                    key = session.sessionId,
                    seq = session.pairingTime,
                    expirationMs = session.deadline
                ),
                discovery  = BindingStepLanDiscoveryInfo(
                    seq = session.pairingTime,
                    devices = session.deviceName
                ),
                netvueSn = session.serialNumber,
            )
        }

        Logger.error("[${session.serialNumber}] binding step error: state:${session.currentStep}/${session.lastStep}, errr1:$error1, error2:$error2!")

        return GetBindingStepResponse(
            step = maxOf(
                session.currentStep,
                session.lastStep
            ),
            pair  = BindingStepPairInfo(
                key = session.sessionId,
                seq = session.pairingTime,
                expirationMs = session.deadline
            ),
            discovery  = BindingStepLanDiscoveryInfo(
                seq = session.pairingTime,
                devices = session.deviceName
            ),
            error  = BindingStepErrorInfo(
                error1 = error1.toString(),
                error2 = error2.toString()
            ),
            netvueSn = session.serialNumber,
        )

    }
    /**
     * The session is replaced before the key is fetched, so a poll in between already sees the new
     * session. The key lookup uses the bare serial, needs 5000 ms left, and may take
     * timeoutInSeconds (default 30), so 20 gives 20000 ms. expireAt is treated as milliseconds:
     * 65400 passes the 5000 check and becomes 65 s for the bind task. Returns null when no usable
     * key is found, leaving the session without a bind task.
     */
    private suspend fun createBinding(
        serialNumber: String,
        ssid: String?,
        password: String?,
        timezone: String?,
        lang: String?,
        timeoutInSeconds: Int?,
        utm: String?,
        allowLan: Boolean,
        allowPair: Boolean
    ): StartBindingResponse? {
        val requestId = "\$Nv_$serialNumber"
        val session = bindingTasks[requestId]
        // The previous session for this serial is reset before the new one takes its place. A
        // missing timezone falls back to "GMT".
        session?.reset()
        val newSession = DeviceSession(serialNumber, timezone ?: "GMT", timeoutInSeconds)
        bindingTasks[requestId] = newSession
        Logger.debug("[$serialNumber] utm:$utm, requestId:$requestId, ssid:$ssid, lang:$lang, tz:$timezone, allowLan:$allowLan, allowPair:$allowPair")
        // The LAN task runs concurrently with the key lookup below and copies whatever pairStates
        // holds at the moment it runs.
        if (allowLan) {
            attachPairKeyTask(newSession)
        }
        val minTimeRemainingInMillis = 5000
        val remainingMs = (timeoutInSeconds ?: 30) * 1000L
        val pairInfo = getPairKey(
            serialNumber,
            minTimeRemainingInMillis,
            remainingMs
        )
        val expirationInMillis = pairInfo?.expireAt
        if (pairInfo == null || !pairInfo.matchesSerial(serialNumber, minTimeRemainingInMillis)) {
            Logger.debug("[$serialNumber] failed to get valid pair key(expirationInMillis:$expirationInMillis, key:$pairInfo), skipping...")
            return null
        }
        if (expirationInMillis == null || expirationInMillis < minTimeRemainingInMillis) {
            Logger.debug("[$serialNumber] failed to get valid pair key(expirationInMillis:$expirationInMillis, key:$pairInfo), skipping...")
            return null
        }
        // The pair key itself is not written to the log.
        Logger.debug("[$serialNumber] start pair binding(expirationInMillis: $expirationInMillis, key:***).")
        val expirationInSeconds = expirationInMillis / 1000
        // Five newline-separated fields: ssid, password, lang, pair key and region. A null value
        // is written as the text "null" by the string template.
        val qrContent = "$ssid\n$password\n$lang\n${pairInfo.pairKey}\n${pairInfo.regionId}"
        // Without allowPair no polling task is attached, but the key and QR text are still
        // returned.
        if (allowPair) {
            attachPairBindTask(
                newSession,
                pairInfo,
                expirationInSeconds,
                utm
            )
        }
        return StartBindingResponse(
            requestId = requestId,
            textContent = qrContent,
            extra = "key:${pairInfo.pairKey}, expiration:$expirationInSeconds"
        )
    }
    /**
     * Same flow as createBinding, except the caller supplies the key and no lookup happens. The
     * threshold is a fixed 3000 ms, and the reply carries no QR text.
     */
    private suspend fun createPairBinding(
        serialNumber: String,
        pairInfo: PairKeyResponse,
        timezone: String?,
        timeoutInSeconds: Int?,
        utm: String?,
        allowLan: Boolean = true,
        allowPair: Boolean = true
    ): StartBindingResponse? {
        val requestId = "\$Nv_$serialNumber"
        val session = bindingTasks[requestId]
        session?.reset()
        val newSession = DeviceSession(serialNumber, timezone ?: "GMT", timeoutInSeconds)
        bindingTasks[requestId] = newSession
        Logger.debug("[$serialNumber] utm:$utm, requestId:$requestId, tz:$timezone, allowLan:$allowLan, allowPair:$allowPair")
        if (allowLan) {
            attachPairKeyTask(newSession)
        }
        val expirationInMillis = pairInfo.expireAt
        if (!pairInfo.matchesSerial(serialNumber, 3000)) {
            Logger.debug("[$serialNumber] failed to get valid pair key(expirationInMillis:$expirationInMillis, key:$pairInfo), skipping...")
            return null
        }
        if (expirationInMillis == null || expirationInMillis < 3000) {
            Logger.debug("[$serialNumber] failed to get valid pair key(expirationInMillis:$expirationInMillis, key:$pairInfo), skipping...")
            return null
        }
        // The pair key itself is not written to the log.
        Logger.debug("[$serialNumber] start pair binding(expirationInMillis: $expirationInMillis, key:***).")
        val expirationInSeconds = expirationInMillis / 1000
        if (allowPair) {
            attachPairBindTask(
                newSession,
                pairInfo,
                expirationInSeconds,
                utm
            )
        }
        return StartBindingResponse(
            requestId = requestId,
            extra = "key:${pairInfo.pairKey}, expiration:$expirationInSeconds"
        )
    }
    /**
     * A null utm becomes an empty string before requestBindCode builds the reply.
     */
    suspend fun bindSerialNumber(ssid: String, password: String, timezone: String, lang: String, utm: String?): StartBindingResponse = withContext(Dispatchers.IO) {
        requestBindCode(ssid, password, timezone, lang, utm.orEmpty())
    }
    suspend fun startDeviceBinding(
        serialNumber: String,
        ssid: String,
        password: String,
        timezone: String,
        lang: String,
        timeoutInSeconds: Int?,
        utm: String?,
        allowLan: Boolean,
        allowPair: Boolean
    ): StartBindingResponse? {
        // AIC-style serials get a tracked session. Other ids matching ID_REGEX go through
        // bindSerialNumber, which ignores timeoutInSeconds, allowLan and allowPair. Anything else
        // is rejected as InvalidParam.
        if (AIC_ID_REGEX.matches(serialNumber)) {
            return createBinding(serialNumber, ssid, password, timezone, lang, timeoutInSeconds, utm, allowLan, allowPair)
        }
        if (!ID_REGEX.matches(serialNumber)) {
            throw ApiException(ErrorCode.InvalidParam.value, "invalid serialNumber")
        }
        return bindSerialNumber(ssid, password, timezone, lang, utm)
    }
    /**
     * Accepts only AIC-style serials and always enables both the LAN and pair tasks through
     * createPairBinding's defaults.
     */
    suspend fun bindWithSerial(serialNumber: String, pairInfo: PairKeyResponse, timezone: String?, timeoutInSeconds: Int?, utm: String?): StartBindingResponse? {
        if (!AIC_ID_REGEX.matches(serialNumber)) {
            throw ApiException(ErrorCode.InvalidParam.value, "invalid serialNumber")
        }
        return createPairBinding(serialNumber, pairInfo, timezone, timeoutInSeconds, utm)

    }
    private suspend fun attachPairKeyTask(newSession: DeviceSession) {
        // The session is added to the coroutine context, so code inside can fetch it with
        // coroutineContext[DeviceSession], and the job is kept in timeoutJob. fillTaskPairInfo
        // runs once here, giving a single snapshot rather than a loop.
        newSession.timeoutJob = GlobalScope.launch(Dispatchers.IO + newSession) {
            fillTaskPairInfo(newSession.serialNumber, newSession)
        }
    }
    private suspend fun attachPairBindTask(newSession: DeviceSession, pairInfo: PairKeyResponse, expirationInSeconds: Long, utm: String?) {
        // The job is kept in pendingJob. BindPairKeyCoroutine reads the session from this scope's
        // context, so the session must be part of the launch context.
        newSession.pendingJob = GlobalScope.launch(Dispatchers.IO + newSession) {
            BindPairKeyCoroutine(expirationInSeconds, pairInfo, utm.orEmpty()).invoke(this)
        }
    }
    private suspend fun getPairKeyWithTimeout(serialNumber: String, timeoutInSeconds: Int) =
        withTimeout(timeoutInSeconds * 1000L) {
            getPairKey(serialNumber)
        }
    // Registers [job] as the pairing job of [requestId], waiting for a still active one to finish first.
    private suspend fun makeSureNetvuePairJobIsRunning(
        job: Job,
        requestId: String,
        jobSelector: PairingState.() -> Job?,
        stateUpdater: PairingState.(Job) -> Unit
    ) {
        var currentJob: Job?
        while (true) {
            currentJob = mutex.withLock { pairStates[requestId]?.jobSelector() }
            // A job that already owns the slot returns at once and never waits on itself.
            if (currentJob == job) {
                return
            }
            val activeJob = currentJob
            // join waits until the other owner's whole job completes. The short delay and loop
            // then read the slot again, since a third job may have taken it meanwhile.
            if (activeJob != null && activeJob.isActive) {
                activeJob.join()
                delay(10)
                continue
            }
            val previousJob = currentJob
            // Second check under the lock: only a missing or completed job is replaced, and a
            // completed job is simply overwritten rather than cleared. If another job got in since
            // the unlocked read, previousJob comes back, differs from job, and the loop goes round
            // again to wait on it. A job that is neither active nor completed also sends the loop
            // round.
            currentJob = mutex.withLock {
                val existingJob = pairStates[requestId]?.jobSelector()
                if (existingJob != null && !existingJob.isCompleted) {
                    previousJob
                } else {
                    val stateToUpdate = pairStates[requestId] ?: PairingState()
                    stateToUpdate.stateUpdater(job)
                    pairStates[requestId] = stateToUpdate
                    job
                }
            }
            if (currentJob == job) {
                return
            }
        }
    }

    /**
     * A suspend function object run once per pair binding. It needs a DeviceSession in the scope's
     * context, or the !! below fails. It polls until the status settles or timeoutSeconds pass,
     * counted in whole seconds from the start of invoke. Failures are written to the session's
     * pairKey for buildErrorState, and success ends in completeDeviceInit.
     */
    class BindPairKeyCoroutine(
        private val timeoutSeconds: Long,
        private val pairKeyResponse: PairKeyResponse,
        private val utm: String
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            val startTime = Clock.now() / 1000
            var serialNumber = scope.coroutineContext[DeviceSession]!!.serialNumber

            Logger.debug("start pair binding for $serialNumber")
            try {
                // Wait for the job to be complete.
                while (true) {
                    // Check job status.
                    val task = scope.coroutineContext[DeviceSession]
                    // Each round checks that the session is still in the context, the scope is
                    // active and less than timeoutSeconds have passed. With 65 and a start at
                    // second 1000, rounds run only while the clock reads up to 1064. Leaving
                    // through the else below records no error.
                    if (task != null && scope.isActive && Clock.now() / 1000 - startTime < timeoutSeconds) {
                        // Get pair status.
                        val pairStatus = getPollPairStatus(serialNumber, pairKeyResponse, 3)
                        // A null here means all three back-to-back attempts threw. Otherwise
                        // fillTaskPairInfo refreshes the session's key, expiry, sequence and LAN
                        // list every round, so snapshot polls see current data.
                        if (pairStatus == null) {
                            task.pairKey = ErrorCode.ServerInternalError.toReturnResult("Get pair status failed 3 times!")
                            return
                        }

                        // Fill the task info with initial data.
                        fillTaskPairInfo(serialNumber, task)
                        Logger.debug("[${serialNumber}] utm:${utm}, key:${pairKeyResponse.pairKey}, " +
                                "status:${pairStatus.status}, firmware:${pairStatus.newestFirmware}, " +
                                "id:${pairStatus.deviceID}, sn:${pairStatus.serialNumber}")

                        when (pairStatus.status) {
                            PairBindingState.NOT_EXIST -> {
                                // Set the task status to key expired
                                task.pairKey = ErrorCode.BindingCodeExpired.toReturnResult("not exist")
                                return
                            }

                            // WAIT and READY both sleep one second before the next round, and
                            // READY also records FOUND_DEVICE in lastStep.
                            PairBindingState.WAIT -> // Wait for 1 second
                                delay(1_000L)

                            PairBindingState.READY -> {
                                // Set the task status to FOUND_DEVICE
                                task.lastStep = BindingStep.FOUND_DEVICE
                                // Wait for 1 second
                                delay(1_000L)
                            }

                            // Stores the firmware and device id from the status in sessionToken
                            // and startTime, and starts a detached credential fetch. If the server
                            // bound a different serial than the scanned one, that serial is
                            // adopted, so registration, the session and completeDeviceInit all use
                            // the bound serial.
                            PairBindingState.SUCCESS -> {
                                task.sessionToken = pairStatus.newestFirmware
                                task.startTime = pairStatus.deviceID

                                startBinding(serialNumber, pairKeyResponse)
                                val bindingSerialNumber = pairStatus.serialNumber
                                if (bindingSerialNumber != null && bindingSerialNumber != serialNumber) {
                                    Logger.warning("SerialNumber not matched: " +
                                            "scan=${serialNumber}, bind:$bindingSerialNumber")
                                    serialNumber = bindingSerialNumber
                                    task.serialNumber = serialNumber
                                }

                                PairKeyResponse.register(serialNumber, pairKeyResponse)

                                // Set the task status to REGISTERED_TO_USER
                                task.lastStep = BindingStep.REGISTERED_TO_USER
                                break
                            }

                            else -> {
                                task.pairKey =
                                    ErrorCode.ServerInternalError.toReturnResult("Unknown pair binding status: ${pairStatus.status}")
                                return
                            }
                        }
                    } else {
                        break
                    }
                }
                // Finish desired issues.
                val task = scope.coroutineContext[DeviceSession]
                // The checks are repeated because the loop also ends on timeout or cancellation.
                // Only a SUCCESS break with the session present, the scope active and time left
                // reaches completeDeviceInit.
                if (task != null &&
                    scope.isActive &&
                    (Clock.now() / 1000 - startTime) < timeoutSeconds
                ) {
                    // Complete device initialization.
                    completeDeviceInit(serialNumber, task)
                } else {
                    Logger.debug("Stop pair key binding since task canceled or timed out")
                }
            } catch (e: Exception) {
                // A stopped binding leaves pairKey untouched, as the loop's guard does.
                if (e is CancellationException) throw e
                // fromThrowable turns the exception into a result whose error code decides the
                // outcome for the session.
                val failedResult = e.fromThrowable()
                Logger.warning(
                    "Failed to bind device by pair key for exception: code: ${failedResult.toErrorCode().name}, msg: ${e.message}",
                    tag = scope::class.simpleName
                )

                // The !! relies on the session being in the context, which attachPairBindTask
                // provides.
                val task = scope.coroutineContext[DeviceSession]!!
                // DeviceAlreadyRegToThisUser counts as success and completes initialization. Any
                // other code is stored in pairKey, where buildErrorState reports it.
                if (failedResult.toErrorCode() == ErrorCode.DeviceAlreadyRegToThisUser) {
                    // The device is already bound to the user
                    completeDeviceInit(serialNumber, task)
                } else {
                    task.pairKey = failedResult
                }
            }
        }
    }
}
