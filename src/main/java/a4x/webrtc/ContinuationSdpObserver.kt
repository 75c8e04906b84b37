package a4x.webrtc

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * Resumes a suspended offer/description call: with the created description, with Unit once one
 * is set, or with an exception on failure.
 */
@Suppress("UNCHECKED_CAST")
class ContinuationSdpObserver<T>(private val continuation: Continuation<T>) : SdpObserver {
    override fun onCreateSuccess(sdp: SessionDescription) = continuation.resume(sdp as T)

    override fun onSetSuccess() = continuation.resume(Unit as T)

    override fun onCreateFailure(error: String) = continuation.resumeWithException(IllegalStateException(error))

    override fun onSetFailure(error: String) = continuation.resumeWithException(IllegalStateException(error))
}
