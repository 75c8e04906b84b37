/*
 * Holds a list-dormancy-timers reply as a serializable type: a result code, an optional message
 * and an optional list of DormancyTimerInfo entries, printed as JSON.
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
@SerialName("com.melsatra.sdk.a4x.http.api.A4xListDormancyTimersResponse")
class ListDormancyTimersResponse constructor(
  override val result: Int,
  override val msg: String? = null,
  val data: List<DormancyTimerInfo>? = null
) : BaseResponse() {
  /**
   * The default Json omits values left at their defaults, so a reply with only result 0 prints
   * {"result":0}.
   */
  override fun toString(): String {
    return Json.encodeToString(serializer(), this)
  }

}
