/*
 * Builds the type 8 subscribe command sent on the broadcast channel and decodes type 8 ACK replies
 * into LanDeviceInfo. Reply data is read by position, and optional trailing entries are read only
 * when present.
 */
package broadcast

import app.clock.StreamClock
import app.protocol.cmd.ProtocolCmd
import app.value.convert.AnyValue
import lan.discover.LanDeviceInfo
import logging.Logger

/**
 * Builds the subscribe command (type 8) carrying the given ids.
 */
fun buildSubscribe(ids: Collection<String> = listOf()): ProtocolCmd {
    // Each id becomes one AnyValue entry, in order. An empty collection gives a command with an
    // empty data list.
    return ProtocolCmd(
        type = 8,
        version = 2,
        data = ids.map { AnyValue.of(it) }
    )
}

/**
 * Parses a broadcast ACK command into device info; returns null when it is malformed or incomplete.
 */
fun ProtocolCmd.parseBroadcastAck(): LanDeviceInfo? {
    // Only valid type 8 commands at version 2 or above are read. Anything else is logged and
    // dropped.
    if (!isValid || type != 8 || version < 2) {
        Logger.v("Unable to parse bad broadcast CMD ACK. data: $dataText")
        return null
    }
    Logger.v("Parse broadcast ACK data. data: $dataText")
    return data?.run {
        if (size < 5) return@run null
        val iot: String? = get(0).asString()
        val name: String? = get(1).asString()
        val model: String? = get(2).asString()
        val ver: Int? = get(3).asInt()
        val ip: String? = get(4).asString()
        val ext: List<AnyValue>? = if (size > 5) get(5).asList() else null
        val lanIPs: Boolean? = ext?.getOrNull(3)?.asBoolean()
        val dns: String? = ext?.getOrNull(4)?.asString()
        val closedNats: Map<String, AnyValue>? = if (size > 6) get(6).asMap() else null
        val cn: Long? = if (closedNats != null && closedNats["CN"] != null) closedNats["CN"]?.asLong() else null
        val cn2: Long? = if (closedNats != null && closedNats["CN2"] != null) closedNats["CN2"]?.asLong() else null
        val vi: Long? = if (closedNats != null && closedNats["VI"] != null) closedNats["VI"]?.asLong() else null
        val gid: Int? = if (size > 7) get(7).asInt() else null
        val host: String? = if (size > 8) get(8).asString() else null
        // Only five entries are checked above, but more are needed. lanIPs needs entry 5 to hold
        // at least four items, cn, cn2 and vi need a map at entry 6, and gid needs entry 7. Fewer
        // than eight entries therefore always gives null, while dns and host may stay null.
        if (
            iot != null
            && name != null
            && model != null
            && ver != null
            && ip != null
            && lanIPs != null
            && cn != null
            && cn2 != null
            && vi != null
            && gid != null
        )
            LanDeviceInfo(
                iotno = iot,
                name = name,
                model = model,
                ver = ver,
                ip = ip,
                lanIPs = lanIPs,
                dns = dns,
                closeNodeKey1 = cn,
                closeNodeKey2 = cn2,
                viiotNumber = vi,
                gwID = gid,
                host = host,
                timestamp = StreamClock.currentTime(false),
            )
        else
            null
    }
}
