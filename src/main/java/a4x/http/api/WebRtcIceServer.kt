/*
 * Holds one ICE server entry as four optional strings, all defaulting to null, and prints it as
 * JSON.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xWebRtcIceServer")
class WebRtcIceServer constructor(
  val url: String? = null,
  val username: String? = null,
  val credential: String? = null,
  val ipAddress: String? = null
) {
  /**
   * Fields still null at their defaults are omitted, so an empty instance prints {}.
   */
  override fun toString(): String {
    return Json.encodeToString(serializer(), this)
  }

}
