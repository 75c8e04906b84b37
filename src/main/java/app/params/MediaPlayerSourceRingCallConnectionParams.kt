package app.params

import app.player.ConnectOptions
import app.transport.Channel
import app.transport.ConnectionInfo

/**
 * What a ring call's source connects one of its channels with: which channel, and the relay end
 * (address, ports) and ticket that the call came with.
 */
class MediaPlayerSourceRingCallConnectionParams(
    val channelType: Channel,
    val relayConfig: ConnectionInfo,
) : ConnectOptions
