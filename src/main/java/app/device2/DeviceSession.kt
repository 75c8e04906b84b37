/*
 * Holds the mutable binding state of one device session, including its step, timestamps, session
 * credentials and running jobs. As a CoroutineContext element it can be placed in a coroutine
 * context and read back with coroutineContext[DeviceSession].
 */
package app.device2

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import app.device2.BindingStep.SEARCHING_DEVICE
import app.network.ReturnResult

public class DeviceSession(
    public var serialNumber: String,
    public val timezone: String,
    public val channel: Int?,
) : CoroutineContext.Element {
    public var currentStep: BindingStep = SEARCHING_DEVICE
    public var lastStep: BindingStep = SEARCHING_DEVICE
    public var startTime: Long? = null
    public var pairingTime: Long? = null
    public var connectTime: Long? = null
    public var timeoutJob: Job? = null
    public var deadline: Long? = null
    public var sessionId: String? = null
    public var sessionToken: String? = null
    public var deviceName: String? = null

    public var pairKey: ReturnResult? = null

    public var pendingRequest: ReturnResult? = null
    public var pendingJob: Job? = null

    /**
     * Returns the companion Key, so lookups by DeviceSession.Key find this instance.
     */
    override val key: CoroutineContext.Key<*>
        get() = Key

    /**
     * Cancels the jobs but keeps the references.
     */
    public fun cancelJobs() {
        pendingJob?.cancel()
        timeoutJob?.cancel()
    }

    /**
     * Returns both steps to SEARCHING_DEVICE and drops the pending request and pair key. Session
     * id, token, timestamps and job references stay as they were.
     */
    public fun reset() {
        currentStep = SEARCHING_DEVICE
        pendingRequest = null

        val job = pendingJob
        job?.cancel()

        lastStep = SEARCHING_DEVICE
        pairKey = null
        timeoutJob?.cancel()
    }

    public companion object Key : CoroutineContext.Key<DeviceSession>
}
