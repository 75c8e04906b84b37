/*
 * Drives device binding. startBind chooses a path by serial pattern: the pair-key path
 * (bindWithPairKey) or a single A4x bind call. Both pair-key entry points register a BindingTask
 * in pendingBindings under a "$Nv_"-prefixed key, first cancelling an earlier task's jobs for the
 * same serial. A task may get a LAN discovery job and a pair-expiration watcher, both launched in
 * its own context. queryA4xBindStep and pollNetvuePairStatus report the progress of a bind.
 * pairKeyCache is only touched under mutex, while pendingBindings, bindStepTags and requestCounter
 * are used without the lock.
 */
package unnamed

import com.melsatra.sdk.http.NVHttpResponseException
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException
import kotlin.reflect.KProperty1
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object DeviceBindManager {
    /**
     * Changed only by nextRequestId, which adds one before returning it.
     */
    var requestCounter = 0L
    /**
     * A new bind for the same key replaces the older task here after that task's timer and job are
     * cancelled.
     */
    val pendingBindings = LinkedHashMap<String, BindingTask>()
    /**
     * queryA4xBindStep removes a request's tag once the reported step falls outside BindStep and
     * applies it as the device timezone.
     */
    val bindStepTags = LinkedHashMap<String, String>()
    /**
     * Guards pairKeyCache only; syncDeviceLabelsAndTimezone and swapCachedJob take it around each
     * cache read or write.
     */
    val mutex = Mutex()
    val pairKeyCache = LinkedHashMap<String, PairCacheEntry>()

    /**
     * Copies the cached pair key's value and expiry into the task's token and mode, and the
     * entry's expiresAt into cacheKey. With no cache entry, token and mode become null while
     * cacheKey keeps its old value. With a null task, the call only reads the cache.
     */
    suspend fun syncDeviceLabelsAndTimezone(
        requestId: String,
        task: BindingTask?,
    ) {
        val cached =
            mutex.withLock {
                pairKeyCache[requestId]
            }
        if (task != null) {
            task.token = cached?.key?.value
            task.cacheKey = if (cached != null) cached.expiresAt else task.cacheKey
            task.mode = cached?.key?.expiresAt
            // Joins aj2.c0 of the known LAN devices, each formatted by PlaceLabelFormatter(0),
            // using the default ", " separator.
            task.lanDevices =
                aj2.c0(LanDeviceDiscoveryService.devices.values).joinToString(transform = PlaceLabelFormatter(0))
        }
    }

    /**
     * Sets phase through the last three steps and sets the timezone between them. If setTimezone
     * throws, phase stays REGISTERED_TO_USER and finish is never called.
     */
    suspend fun completeRegistration(
        serial: String,
        task: BindingTask,
    ) {
        task.phase = BindStep.REGISTERED_TO_USER
        TimezoneUpdater.setTimezone(serial, task.timezone)
        task.phase = BindStep.DEVICE_INITIALIZED
        task.phase = BindStep.COMPLETE
        task.finish()
    }

    /**
     * Runs the same sequence as completeRegistration, but writes stableState and leaves phase
     * untouched.
     */
    suspend fun finishRegistration(
        serial: String,
        task: BindingTask,
    ) {
        TimezoneUpdater.setTimezone(serial, task.timezone)
        task.stableState = BindStep.DEVICE_INITIALIZED
        task.stableState = BindStep.COMPLETE
        task.finish()
    }

    /**
     * Maps the server's integer step to a BindStep. A value from 0 up to BindStep.entries.size
     * exclusive picks that entry, and any other value counts as COMPLETE. For example, with five
     * entries a step of 4 gives entries[4] and a step of 7 gives COMPLETE. Each result gets a
     * fresh id from nextRequestId.
     */
    suspend fun queryA4xBindStep(
        requestId: String,
        nvsn: String,
        utm: String,
    ): ThingInfo {
        try {
            val now = OtaService.api.checkDeviceBindStep(requestId)
            val deviceTime = now?.step
            // The plain Exception thrown here is caught below and reported as NetworkTimeout.
            if (now == null || deviceTime == null) {
                LogHelper.log(6, null, "Invalid A4xDeviceBindStep:$now, requestId:$requestId, utm:$utm!", null)
                throw Exception("Invalid A4xDeviceBindStep:$now, requestId:$requestId, utm:$utm!")
            }
            val serialNumber = now.name
            var basicInfo: DeviceBasicInfo? = null
            // Basic info is fetched only when the step names a serial and the nvsn is either that
            // literal or fails isNvsn. If the fetch fails, the device name is left null.
            if (serialNumber.isNotEmpty() && (nvsn == "AIC111111111111" || !SerialValidator.isNvsn(nvsn))) {
                basicInfo =
                    try {
                        withContext(DispatcherDefaults.dispatcher) {
                            DeviceInfoApi.getBasicInfo(serialNumber)
                        }
                    } catch (e: Exception) {
                        LogHelper.log(6, null, "Failed to get device basic info for ${now.name}, err:${e.message}", null)
                        null
                    }
            }
            LogHelper.shared.print("a4x binding step:$deviceTime, nvsn:$nvsn, utm:$utm")
            if (deviceTime >= 0 && deviceTime < BindStep.entries.size) {
                return ThingInfo(
                    now.name,
                    basicInfo?.deviceName,
                    BindStep.entries[deviceTime],
                    LabeledTimeRange("${now.tag}:$deviceTime", nextRequestId(), null),
                )
            }
            // Out-of-range steps also consume the stored tag for this request, so that timezone is
            // applied at most once.
            val endedTag = bindStepTags.remove(requestId)
            if (!endedTag.isNullOrEmpty()) {
                TimezoneUpdater.setTimezone(now.name, endedTag)
            }
            return ThingInfo(
                now.name,
                basicInfo?.deviceName,
                BindStep.COMPLETE,
                LabeledTimeRange("${now.tag}:$deviceTime", nextRequestId(), null),
            )
        } catch (e: Exception) {
            // Any failure that is not an AddxException is reported as NetworkTimeout with the
            // original message; this includes failures from setTimezone and the invalid-step case.
            // Other AddxException codes keep their own code.
            if (e !is AddxException) {
                throw NVHttpResponseException(ErrorCode.NetworkTimeout.value, e.message)
            }
            if (e.code != AddxErrorCode.BindDeviceRequestExpired.value) {
                throw NVHttpResponseException(e.code, "addx error")
            }
            // An expired bind request starts over with the device search
            return ThingInfo(null, null, BindStep.SEARCHING_DEVICE, LabeledTimeRange(null, nextRequestId(), null))
        }
    }

    /**
     * Calls ApiRequestCoroutine.run until it returns a non-null status or the round count reaches
     * retries; a failed call counts as a round. A retries value of 0 or 1 still makes one attempt.
     * With retries 3 and null every time, rounds 1, 2 and 3 run and null is returned.
     */
    suspend fun pollNetvuePairStatus(
        serial: String,
        pairKey: PairKey,
        retries: Int,
    ): PairStatus? {
        var updated: PairStatus? = null
        var round = 1
        while (true) {
            try {
                updated =
                    withContext(DispatcherDefaults.dispatcher) {
                        ApiRequestCoroutine.run(pairKey, serial)
                    }
            } catch (e: Exception) {
                // Rethrows if this coroutine was cancelled, so cancellation is not swallowed as a
                // failed round. A CancellationException while still active just goes unlogged and
                // the loop continues.
                currentCoroutineContext().ensureActive()
                if (e !is CancellationException) {
                    val summary = ExceptionFormatter.format(e)
                    LogHelper.log(6, null, "[$serial] getNetvuePairStatus failed(round $round): $summary", null)
                }
            }
            if (updated != null) {
                break
            }
            if (round >= retries) {
                break
            }
            round++
        }
        return updated
    }

    /**
     * Waits until the job cached for [requestId] is no longer running, then stores [job]
     * in the cache entry unless a job that is not yet completed already sits there.
     */
    suspend fun swapCachedJob(
        job: ez6,
        requestId: String,
        getter: KProperty1<PairCacheEntry, ez6?>,
        setter: Function2<PairCacheEntry, ez6, Unit>,
    ) {
        var current: ez6?
        while (true) {
            current =
                mutex.withLock {
                    val entry = pairKeyCache[requestId]
                    if (entry != null) getter.invoke(entry) else null
                }
            // Returns at once when this job already sits in the slot, for example on a repeated
            // call.
            if (current == job) {
                return
            }
            val running = current
            // While another job is active in the slot, calls its p() and polls again every 10 ms,
            // without holding the lock during the delay.
            if (running != null && running.isActive) {
                running.p()
                delay(10L)
            } else {
                // Re-reads under the lock because the slot may have changed since the first read.
                // A slot job for which f0() is false is kept, and the loop goes round again.
                current =
                    mutex.withLock {
                        val entry = pairKeyCache[requestId]
                        val existing = if (entry != null) getter.invoke(entry) else null
                        if (existing != null && !existing.f0()) {
                            current
                        } else {
                            // Creates the cache entry the first time this request id is used.
                            val updated = pairKeyCache[requestId] ?: PairCacheEntry()
                            setter.invoke(updated, job)
                            pairKeyCache[requestId] = updated
                            job
                        }
                    }
            }
            if (current == job) {
                return
            }
        }
    }

    /**
     * Ids start at 1 and rise by one with each call.
     */
    fun nextRequestId(): Long {
        if (requestCounter > Long.MAX_VALUE) {
            requestCounter = 0L
        }
        return ++requestCounter
    }

    /**
     * The discovery job is kept in task.timer so that a later bind for the same key can cancel it.
     */
    fun startDiscoveryJob(task: BindingTask) {
        val context = ScopeFactory.contextFor(DispatcherDefaults.dispatcher, task)
        task.timer =
            EmptyCoroutineScope.INSTANCE.launch(context) {
                LanDeviceDiscoveryService.search()
            }
    }

    fun startExpirationJob(
        task: BindingTask,
        key: PairKey,
        expirationSec: Long,
        utm: String,
    ) {
        // The watcher is kept in task.job so that a later bind for the same key can cancel it.
        val context = ScopeFactory.contextFor(DispatcherDefaults.dispatcher, task)
        task.job =
            EmptyCoroutineScope.INSTANCE.launch(context) {
                PairBindWatcher.watch(expirationSec, key, utm)
            }
    }

    /**
     * Any exception is logged and turned into null, so callers treat a failure the same as a
     * missing key.
     */
    suspend fun getPairKey(
        serial: String,
        retries: Int,
        apiTimeoutMillis: Long,
    ): PairKey? =
        try {
            withContext(DispatcherDefaults.dispatcher) {
                PairKeyApi.getPairKey(serial, retries, apiTimeoutMillis)
            }
        } catch (e: Exception) {
            Log2.print(DeviceBindManager::class.java, "Get pair key failed: ${e.message}")
            null
        }

    /**
     * NVSN-pattern serials take the pair-key path. a4x-pattern serials go to one A4xBindApi.bind
     * call, which is not passed the serial, timeoutSec or the allow flags. Anything else fails
     * with InvalidParam.
     */
    suspend fun startBind(
        serial: String,
        ssid: String,
        password: String,
        timezone: String,
        lang: String,
        timeoutSec: Int?,
        utm: String,
        allowLan: Boolean,
        allowPair: Boolean,
    ): BindResult? {
        val decision = SerialValidator.nvsnPattern.matches(serial)
        if (decision) {
            return bindWithPairKey(serial, ssid, password, timezone, lang, timeoutSec, utm, allowLan, allowPair)
        }
        val decision2 = SerialValidator.a4xPattern.matches(serial)
        if (!decision2) {
            throw NVHttpResponseException(ErrorCode.InvalidParam.value, "invalid serialNumber")
        }
        return withContext(DispatcherDefaults.dispatcher) {
            A4xBindApi.bind(lang, utm, ssid, password, timezone)
        }
    }

    /**
     * Works like bindWithPairKey, but takes a key from the caller, uses 3000 in place of 5000, and
     * puts no match name in the result.
     */
    suspend fun startBindByNvsn(
        nvsn: String,
        pairKey: PairKey,
        timezone: String,
        timeoutSec: Int?,
        utm: String,
        allowLan: Boolean,
        allowPair: Boolean,
    ): BindResult? {
        // Uses the same key format as bindWithPairKey, so either entry point replaces a pending
        // bind started by the other for the same serial.
        val bindKey = "\$Nv_$nvsn"
        val existing = pendingBindings[bindKey]
        // Resets both phase fields and cancels the old timer and job before the new task takes the
        // slot.
        if (existing != null) {
            existing.phase = BindStep.SEARCHING_DEVICE
            existing.phaseDetail = null
            existing.timer?.cancel()
            existing.stableState = BindStep.SEARCHING_DEVICE
            existing.stableStateDetail = null
            existing.job?.cancel()
        }
        val newTask = BindingTask(nvsn, timezone, timeoutSec)
        pendingBindings[bindKey] = newTask
        LogHelper.shared.print(
            "[$nvsn] utm:$utm, requestId:$bindKey, tz:$timezone, allowLan:$allowLan, allowPair:$allowPair",
        )
        if (allowLan) {
            startDiscoveryJob(newTask)
        }
        val expirationInMillis = pairKey.expiresAt
        // Needs both isValid(3000, nvsn) and an expiry of at least 3000. For example, 45000 gives
        // expirationSec 45, while a null expiry counts as 0 and is rejected.
        if (pairKey.isValid(3000, nvsn)) {
            if ((expirationInMillis ?: 0L) >= 3000L) {
                LogHelper.shared.print(
                    "[$nvsn] start pair binding(expirationInMillis: $expirationInMillis, key:${pairKey.value}).",
                )
                val expirationSec = (expirationInMillis ?: 0L) / 1000L
                // With allowPair false, the result is still returned but no watcher runs.
                if (allowPair) {
                    startExpirationJob(newTask, pairKey, expirationSec, utm)
                }
                return BindResult(bindKey, message = "key:${pairKey.value}, expiration:$expirationSec")
            }
        }
        LogHelper.shared.print(
            "[$nvsn] failed to get valid pair key(expirationInMillis:$expirationInMillis, key:$pairKey), skipping...",
        )
        return null
    }

    suspend fun bindWithPairKey(
        serial: String,
        ssid: String,
        password: String,
        timezone: String,
        lang: String,
        timeoutSec: Int?,
        utm: String,
        allowLan: Boolean,
        allowPair: Boolean,
    ): BindResult? {
        val bindKey = "\$Nv_$serial"
        val existing = pendingBindings[bindKey]
        if (existing != null) {
            existing.phase = BindStep.SEARCHING_DEVICE
            existing.phaseDetail = null
            existing.timer?.cancel()
            existing.stableState = BindStep.SEARCHING_DEVICE
            existing.stableStateDetail = null
            existing.job?.cancel()
        }
        val newTask = BindingTask(serial, timezone, timeoutSec)
        pendingBindings[bindKey] = newTask
        LogHelper.shared.print(
            "[$serial] utm:$utm, requestId:$bindKey, ssid:$ssid, lang:$lang, tz:$timezone, " +
                "allowLan:$allowLan, allowPair:$allowPair",
        )
        if (allowLan) {
            startDiscoveryJob(newTask)
        }
        // Defaults to 30 s; for example, timeoutSec 20 gives 20000 ms for the key request, and
        // 5000 goes in as its retries argument.
        val apiTimeout = (timeoutSec ?: 30) * 1000L
        val pairKey = getPairKey(serial, 5000, apiTimeout)
        val expirationInMillis = pairKey?.expiresAt
        val isValid = pairKey?.isValid(5000, serial)
        if (pairKey != null && isValid == true) {
            if ((expirationInMillis ?: 0L) >= 5000) {
                LogHelper.shared.print(
                    "[$serial] start pair binding(expirationInMillis: $expirationInMillis, key:${pairKey.value}).",
                )
                val expirationSec = (expirationInMillis ?: 0L) / 1000L
                // Joins ssid, password, lang, key value and key code with newlines; the caller
                // gets this back as the match name.
                val matchName = "$ssid\n$password\n$lang\n${pairKey.value}\n${pairKey.code}"
                if (allowPair) {
                    startExpirationJob(newTask, pairKey, expirationSec, utm)
                }
                return BindResult(bindKey, matchName, message = "key:${pairKey.value}, expiration:$expirationSec")
            }
        }
        // Reached on a null key, a failed isValid or an expiry under 5000. The task stays in
        // pendingBindings and any discovery job keeps running.
        LogHelper.shared.print(
            "[$serial] failed to get valid pair key(expirationInMillis:$expirationInMillis, key:$pairKey), skipping...",
        )
        return null
    }
}
