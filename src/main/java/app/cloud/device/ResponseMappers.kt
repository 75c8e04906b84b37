/*
 * Turns WebRTC ticket data from the HTTP API into the app's parameter types, treating nearly every
 * field as required.
 */
package app.cloud.device

import a4x.http.api.WebRtcIceServer
import a4x.http.api.WebRtcTicket
import app.device7.WebRtcIceServerParam
import app.device7.WebRtcParams

/**
 * If any of the four fields is missing, the whole server maps to null.
 */
fun WebRtcIceServer.toSongItem(): WebRtcIceServerParam? {
    return WebRtcIceServerParam(
        url ?: return null,
        username ?: return null,
        credential ?: return null,
        ipAddress ?: return null
    )
}

/**
 * Any missing required field makes the ticket null. iceServers may be absent and becomes an empty
 * list, and servers lacking a field are dropped.
 */
fun WebRtcTicket.toPlaylistDetail(): WebRtcParams? {
    return WebRtcParams(
        traceId = traceId ?: return null,
        groupId = groupId ?: return null,
        role = role ?: return null,
        id = id ?: return null,
        iceServer = iceServers?.mapNotNull { it.toSongItem() } ?: emptyList(),
        signalServer = signalServer ?: return null,
        signalServerIpAddress = signalServerIpAddress ?: return null,
        sign = sign ?: return null,
        signalPingInterval = signalPingInterval ?: return null,
        maxAllocationLimit = maxAllocationLimit ?: return null,
        appStopLiveTimeout = appStopLiveTimeout ?: return null,
        deviceSleepTimeout = deviceSleepTimeout ?: return null,
        time = time ?: return null,
        expirationTime = expirationTime ?: return null
    )
}
