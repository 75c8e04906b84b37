/*
 * Converts a streaming CallType to the PlayCallType of the same name, with one branch per case and
 * no fallback branch.
 */
package app.cache

import app.device7.PlayCallType
import streaming.CallType

/** 把 [CallType] 映射成 [PlayCallType]。 */
fun CallType.toEventType(): PlayCallType = when (this) {
    CallType.DoorbellCall -> PlayCallType.DoorbellCall
    CallType.Replay -> PlayCallType.Replay
    CallType.Play -> PlayCallType.Play
    CallType.Unknown -> PlayCallType.Unknown
}
