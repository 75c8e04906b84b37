/*
 * Relay play-channel parameters, a serializable DevicePlayChannelParam with value equality over
 * all five properties and JSON as its string form.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("NetvueRelay")
class RelayChannelParam(
    val ticket: String,
    val address: String,
    val port: UInt,
    val sslPort: UInt,
    val mediaType: UInt,
) : DevicePlayChannelParam() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RelayChannelParam) return false

        if (ticket != other.ticket) return false
        if (address != other.address) return false
        if (port != other.port) return false
        if (sslPort != other.sslPort) return false
        if (mediaType != other.mediaType) return false

        return true
    }

    /**
     * Combines the five property hashes in the same order that equals compares them, using the 31
     * multiplier, so equal instances hash equally.
     */
    override fun hashCode(): Int {
        var result = ticket.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + port.hashCode()
        result = 31 * result + sslPort.hashCode()
        result = 31 * result + mediaType.hashCode()
        return result
    }

    override fun toString(): String {
        // Returns the JSON text that the class's own serializer produces through the default Json
        // instance.
        return Json.encodeToString(serializer(), this)
    }
}
