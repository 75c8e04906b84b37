/*
 * Serializable result of a snapshot lookup: the cached file path and its last-modified time.
 */
package app.player

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.player.PlayerSnapshotImageInfo")
class SnapshotImageInfo(
    val filePath: String,
    val lastModified: Long
)
