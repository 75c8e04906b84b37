/*
 * Parses an error reply with a numeric code and message from JSON.
 */
package app.iot.command

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

@Serializable class IoTCMDErrorResponse(val ret: Int, val msg: String) {
  companion object {

    val json = Json { ignoreUnknownKeys = true }

    /**
     * Any decode failure, such as a missing ret or msg, yields null rather than an exception.
     */
    fun fromJsonElement(jsonElement: JsonElement): IoTCMDErrorResponse? {
      try {
        return json.decodeFromJsonElement<IoTCMDErrorResponse>(jsonElement)
      } catch (e: Throwable) {
        return null
      }
    }
  }
}
