/*
 * Holds one channel's name, token and media type as a serializable channel parameter. Equality
 * covers all three fields, and toString renders the object as JSON.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("AgoraRtsa")
public class AgoraRtsaParams(
    public val channel: String,
    public val token: String,
    public val mediaType: UInt,
) : DevicePlayChannelParam() {
  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AgoraRtsaParams) return false
    if (channel != other.channel) return false
    if (token != other.token) return false
    if (mediaType != other.mediaType) return false

    return true
  }

  /**
   * Combines the three field hashes with multiplier 31, in the same order that equals compares
   * them, so equal objects get equal hashes.
   */
  public override fun hashCode(): Int {
    var result = channel.hashCode()
    result = 31 * result + token.hashCode()
    result = 31 * result + mediaType.hashCode()
    return result
  }

  public override fun toString(): String = Json.encodeToString(serializer(), this)
}
