/*
 * Converts between device-side IoT command types and the app's device-control models: WiFi list
 * replies and play-ticket parameters come in, and play-ticket and WiFi-change requests go out.
 * Each function copies fields one to one, except two. toChannelRequest picks the command type from
 * a version number, and toChannelParamUnified chooses a mapping by the parameter's runtime type.
 */
package app.cloud.device

import app.device7.DevicePlayChannelParam
import app.device7.DeviceControlChangeWiFiRequest
import app.device7.DeviceControlGetPlayTicketRequest
import app.device7.DeviceControlGetWiFiListResponse
import app.device7.DeviceWiFi
import app.device7.AgoraRtsaParams
import app.device7.RelayChannelParam
import app.device7.PlayChannel
import app.iot.command.CommandParamBase
import app.iot.command.PlayAgoraRtsaParam
import app.iot.command.PlayNetvueRelayParam
import app.iot.command.PlayV1Cmd
import app.iot.command.PlayV2Command
import app.iot.command.WiFiConfig
import app.iot.command.WiFiListItem
import app.iot.command.WifiListResponse
import iot.packets.Command

fun WifiListResponse.toDeviceGroup(): DeviceControlGetWiFiListResponse {
    return DeviceControlGetWiFiListResponse(
        serialNumber = serialNumber,
        wifiList = wifiList.map { it.toChannelItem() }
    )
}

fun PlayAgoraRtsaParam.toChannelParam(): AgoraRtsaParams {
    return AgoraRtsaParams(
        channel = channel,
        token = token,
        mediaType = type
    )
}

fun PlayNetvueRelayParam.toPlayChannelParam(): RelayChannelParam {
    return RelayChannelParam(
        ticket = ticket,
        address = address,
        port = port,
        sslPort = sslPort,
        mediaType = type,
    )
}

/**
 * Only the two play parameter subtypes are handled. Any other CommandParamBase throws
 * IllegalArgumentException naming its class, which ends the whole ticket mapping in getPlayTicket.
 */
fun CommandParamBase.toChannelParamUnified(): DevicePlayChannelParam = when (this) {
    is PlayAgoraRtsaParam -> toChannelParam()
    is PlayNetvueRelayParam -> toPlayChannelParam()
    else -> throw IllegalArgumentException("Failed to transform ${this::class.simpleName} to DevicePlayChannelParam")
}

fun WiFiListItem.toChannelItem(): DeviceWiFi {
    return DeviceWiFi(
        ssid = ssid,
        cryptType = cryptType,
        hidden = hidden,
        signalLevel = signalLevel
    )
}

fun DeviceControlGetPlayTicketRequest.toChannelRequest(serialNumber: String, username: String, version: Int): Command {
    // This boundary must match the one in getPlayTicket. Version 102, or 0 when there is no
    // version, builds PlayV1Cmd without provider, uname or sensorId; 103 and above build
    // PlayV2Command.
    return if (version < 103) {
        PlayV1Cmd(
            username = username,
            serialNumber = serialNumber,
            callType = callType.code
        )
    } else {
        PlayV2Command(
            username = username,
            serialNumber = serialNumber,
            callType = callType.code,
            provider = provider.code,
            uname = uname,
            sensorId = sensorId
        )
    }
}

/**
 * The request's password goes into the pwd field.
 */
fun DeviceControlChangeWiFiRequest.toWiFiInfo(): WiFiConfig {
    return WiFiConfig(
        ssid = ssid,
        pwd = password
    )
}
