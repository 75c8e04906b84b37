/*
 * Fetches a device count, using 0 when the fetch returns null, and publishes a snapshot update for
 * slot 0 tied to the owner's session id.
 */
package unnamed

import java.util.Collections
import java.util.Objects

internal suspend fun PlayerController.fetchCount(): Int {
    val value = DeviceApi.h.fetchFromSource(deviceInfo)
    return value as Int? ?: 0
}

internal suspend fun PlayerController.emitSnapshot() {
    // With no owner or no session id, nothing is replaced and no message is sent.
    val sessionId = connectionOwner()?.awaitSessionId() ?: return
    val index = 0
    MediaUtils.replaceSnapshot(index, deviceInfo.path, sessionId)
    val payload = Collections.singletonMap(index, sessionId)
    listener.onMessage(
        this,
        PlayerMessage(
            MediaPlayerMessageType.SnapshotUpdated,
            Objects.requireNonNull(payload),
        ),
    )
}
