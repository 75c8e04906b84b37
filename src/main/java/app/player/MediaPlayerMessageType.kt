/*
 * Lists the message kinds a media player reports; kotlinx serialization encodes each by its
 * constant name.
 */
package app.player

import kotlinx.serialization.Serializable

@Serializable
public enum class MediaPlayerMessageType {
    CodecInfoUpdated,

    VideoCodecStatics,

    SnapshotUpdated,

    PermissionsChanged,

    ConnectionEvent,

    MediaDropDiagnostic,
}
