/*
 * Starts a call on the owner's client, using startCall for kind 0 and startFallbackCall for any
 * other kind, and suspends until its result arrives.
 */
package unnamed

internal class SuspendingCallAction(
	private val kind: Int,
	private val owner: AudioRecorderHost,
	private val params: Map<*, *>,
	private val sink: CallSink,
	private val callback: CallListener,
) {
	suspend operator fun invoke(): Any? = if (kind == 0) {
		AudioRecorderHost.clientOf(owner).startCall(params, sink, callback).awaitResult()
	} else {
		AudioRecorderHost.clientOf(owner).startFallbackCall(params, sink, callback).awaitResult()
	}
}
