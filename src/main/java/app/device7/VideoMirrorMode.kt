/*
 * Holds two optional mirror flags, compared and hashed by value and printed as JSON.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Type representing video mirror mode.
 */
@Serializable
@SerialName("com.melsatra.sdk.device.DeviceVideoMirrorMode")
public class VideoMirrorMode(public var vertical: Boolean?, public var horizontal: Boolean?) {
  public override fun equals(other: Any?): Boolean {
    // Null flags must match too, so (true, null) differs from (true, false).
    if (other !is VideoMirrorMode) return false
    return vertical == other.vertical && horizontal == other.horizontal
  }

  public override fun hashCode(): Int {
    // Null counts as 0, so with vertical true and horizontal null the hash is 1231 * 31 = 38161.
    var result = vertical?.hashCode() ?: 0
    result = 31 * result + (horizontal?.hashCode() ?: 0)
    return result
  }

  public override fun toString(): String = Json.encodeToString(serializer(), this)
}
