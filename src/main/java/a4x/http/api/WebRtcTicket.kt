/*
 * Holds a WebRTC session ticket as a serializable type. Its fields are all optional and default to
 * null: identifiers, ICE servers, signalling server details, a signature, timing values and
 * limits. toString renders it as JSON.
 */
package a4x.http.api

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xWebRtcTicket")
class WebRtcTicket constructor(
  val traceId: String? = null,
  val groupId: String? = null,
  val role: String? = null,
  val id: String? = null,
  @SerialName("iceServer") val iceServers: List<WebRtcIceServer>? = null,
  val signalServer: String? = null,
  val signalServerIpAddress: String? = null,
  val sign: String? = null,
  val signalPingInterval: Long? = null,
  val maxAllocationLimit: Int? = null,
  val appStopLiveTimeout: Long? = null,
  val deviceSleepTimeout: Long? = null,
  val time: Long? = null,
  val expirationTime: Long? = null
) {
  /**
   * Fields left null are omitted, so only the values that were set appear in the output.
   */
  override fun toString(): String {
    return Json.encodeToString(serializer(), this)
  }

}
