package app.relay

import streaming.CallType
import streaming.ChannelEventPublisher
import streaming.RelayClientApi

/** Makes the relay channel for a play ticket: its address, plain and TLS ports, user and ticket. */
object RelayClientFactory {
    fun create(
        tag: String,
        address: String,
        port: Int,
        sPort: Int,
        usr: String,
        ticket: String,
        type: CallType,
        converter: ChannelEventPublisher? = null,
    ): RelayClientApi = RelayClient(tag, address, port, sPort, usr, ticket, type, converter)
}
