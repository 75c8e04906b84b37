/*
 * A serializable request that lists sensor names, defaulting to an empty list.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlGetSensorStatusRequest")
public class SensorStatusRequest(public val sensorNameList: List<String> = emptyList()) {
  /**
   * The default Json leaves out default values, so an empty list encodes as {}.
   */
  public override fun toString(): String = Json.encodeToString(serializer(), this)
}
