/*
 * Serializable holder for a server time value, serialized under a fixed name rather than its own
 * class name.
 */
package netview.http.intercept

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.plugins.intercept.NetvueServerTime")
data class ServerTime(val time: Long) {
    override fun toString(): String = "NetvueServerTime(time=$time)"
}
