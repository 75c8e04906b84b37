package app.lan

import streaming.ChannelEventPublisher
import streaming.RelayClientApi

/** Opens the media channel to a device reached directly: on the LAN, or through its UPnP mapping (encrypted). */
object LanConnectionFactory {
    fun create(
        name: String,
        hostName: String,
        port: Int,
        secKey: String,
        username: String,
        isUpnp: Boolean = false,
        listener: ChannelEventPublisher? = null
    ): RelayClientApi = LanConnection(name, hostName, port, secKey, username, isUpnp, listener)
}
