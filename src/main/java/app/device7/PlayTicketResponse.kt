/*
 * A serializable response that pairs a call type with its list of channel parameters, and prints
 * itself as JSON.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceControlGetPlayTicketResponse")
public class PlayTicketResponse(
    public val callType: PlayCallType,
    public val params: List<DevicePlayChannelParam>,
) {
  public override fun toString(): String = Json.encodeToString(serializer(), this)
}
