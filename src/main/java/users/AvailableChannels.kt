/*
 * Wraps a list of AvailableChannelInfo entries in one serializable container whose string form is
 * its JSON encoding via the default Json instance.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.AvailableChannels")
class AvailableChannels(
    val list: List<AvailableChannelInfo>
) {
    // Renders the instance as its JSON form.
    override fun toString(): String = Json.encodeToString(this)
}
