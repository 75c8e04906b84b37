package app.lan

import app.value.convert.AnyValue
import crypto.KeyedHash
import protocol.cmd.NVProtocolCmd

/** Builds the LAN channel's auth command: the user, the time in seconds and their signature under the device's key. */
internal object AacTrack {
    fun buildAuthInfo(secKey: String, hostName: String, port: Int, username: String, timestamp: Int): NVProtocolCmd {
        val sign = KeyedHash.compute(secKey.encodeToByteArray(), "$username|$hostName|$port|$timestamp".encodeToByteArray())
        // Command 1, function 1: [username, timestamp, signature].
        return NVProtocolCmd(
            1, function = 1,
            data = listOf(AnyValue.fromString(username), AnyValue.fromInt(timestamp), AnyValue.fromString(sign.asString())),
        )
    }
}
