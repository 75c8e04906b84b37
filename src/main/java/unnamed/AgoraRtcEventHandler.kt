/*
 * Resolves which Agora RTC channel an event belongs to and renews channel tokens, either for one
 * channel handle or engine-wide when connection is null. resolveConnection reads the shared engine
 * and channel map under AgoraRtcChannelManager.mutex. refreshToken generates, applies and stores a
 * new token, and reports token expiry to the listener's session on failure.
 */
package unnamed

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

internal open class AgoraRtcEventHandler(
    val connection: ChannelHandleInfo?,
    val listener: SwitchingProvider?
) {
    val logger = TaggedLogger(if (connection != null) "AgoraRtcChEH [${connection.channel.displayName()}]" else "AgoraRtcEngineEH")

    /**
     * Returns the engine together with this handler's channel, or, when there is none,
     * the registered channel whose token equals [token].
     */
    suspend fun resolveConnection(token: String?): BridgeMethod {
        // The lock keeps the channel map from changing during the lookup. The handler's own
        // connection takes priority over token; with neither, the channel part of the result is
        // null.
        AgoraRtcChannelManager.mutex.withLock {
            return BridgeMethod(
                AgoraRtcChannelManager.engine,
                connection ?: token?.let { t ->
                    AgoraRtcChannelManager.channels.values.firstOrNull { ch ->
                        ch.channel.token == t
                    }
                }
            )
        }
    }

    /**
     * Generates a new Agora RTC token for [ch] and applies it to the channel's connection.
     */
    suspend fun refreshToken(ch: ChannelHandleInfo): Boolean {
        val l = listener
        val channelName = ch.channel.displayName()
        logger.info("Refreshing token for $channelName")
        val newToken = ch.generateToken()
        // Null and empty tokens both count as failure. The listener's delegate must be a
        // ConnectionSession, which is told the token expired, and false is returned.
        if (newToken.isNullOrEmpty()) {
            logger.warn("Failed to generate new Agora RTC token")
            if (l != null) {
                val session = l.delegate as ConnectionSession
                session.logger.warn("onTokenExpired")
                session.runTask { session.onTokenExpired() }
            }
            return false
        }
        val connection = ch.connection
        val rtcConnection = ch.channel.rtcConnection
        val ret = connection.updateChannelOptions(rtcConnection, LocalTokenUpdate(532676607, null, null, null, newToken))
        ch.logger.info("update token: connection:$rtcConnection, ret=$ret")
        // The token is stored only when the return code is 0, so after a rejected update, lookups
        // in resolveConnection still match the old token.
        if (ret == 0) {
            ch.channel.token = newToken
        }
        if (ret != 0) {
            logger.warn("Failed to update Agora RTC token. ret=$ret")
            if (l != null) {
                val session = l.delegate as ConnectionSession
                session.logger.warn("onTokenExpired")
                session.runTask { session.onTokenExpired() }
            }
            return false
        }
        return true
    }

    companion object {
        fun requestTokenRenewal(j: AgoraRtcEventHandler, sn: Action2) {
            // The launch does not wait, so the caller is not suspended until the action finishes.
            GlobalScope.launch(AgoraRtcChannelManager.dispatcher) {
                sn.invoke(j)
            }
        }
    }
}
