/*
 * Turns header-plus-payload bytes back into typed packets. It splits at the first newline, parses
 * the header into a MessageType and a router, then picks the payload class from that pair and
 * decodes the JSON with the shared BlePacket codec. A malformed header or an unknown type throws.
 * An unmapped route or type pair gives null, and so does a payload that fails to decode, which is
 * also logged.
 */
package app.ble.packet

import ble.packet.v1.BleDeviceNetworkStatusV1Packet
import ble.packet.v1.BleLoginAckV1Packet
import ble.packet.v1.BleLoginReqV1Packet
import ble.packet.v1.BleWifiListAckV1Packet
import ble.packet.v1.BleWifiListReqV1Packet
import ble.packet.v2.NearbyWifiMessage
import ble.packet.v2.NearbyWifiRequest
import kotlinx.serialization.decodeFromString
import logging.Logger

/**
 * 解码
 */
object BlePacketDecoder {

    /**
     * Extension on BlePacket.Companion, so callers write BlePacket.decode(bytes) once this is
     * imported. Only the first newline splits the data, so any later newlines stay inside the
     * payload.
     */
    fun BlePacket.Companion.decode(byteArray: ByteArray): BlePacket? {
        // 查找分隔符
        val delimiterIndex = byteArray.indexOfFirst { it == '\n'.code.toByte() }
        if (delimiterIndex == -1) {
            throw IllegalArgumentException("Invalid byte array, missing \\n delimiter")
        }

        // 提取头部和Payload部分
        val header = byteArray.copyOfRange(0, delimiterIndex).decodeToString()
        val payloadBytes = byteArray.copyOfRange(delimiterIndex + 1, byteArray.size)

        // 解析头部
        val headerParts = header.split(":")
        // A router that contains a colon yields more than two parts and is rejected. For example,
        // "x:a:b" splits into three parts. A header of "x:" gives an empty router, which is not an
        // error here; it later falls through to null.
        if (headerParts.size != 2) {
            throw IllegalArgumentException("Invalid header format")
        }
        val typeStr = headerParts[0]
        val router = headerParts[1]

        // 查找对应的BlePacketType
        val bleMessageType = MessageType.entries.find { it.value == typeStr }
                ?: throw IllegalArgumentException("Unknown BlePacketType: $typeStr")

        // 解码Payload
        var bleMessage: BlePacket? = null
        val jsonObj = json

        // Only the payload decoding is guarded. The header errors thrown above reach the caller,
        // while JSON errors are logged and the result stays null.
        runCatching {
            // The packet class depends on both the router and the type. For example, an Event on
            // "sta_scan/v1" maps to no class and returns null without decoding.
            bleMessage = when (router) {
                "network_status/v1" -> {
                    when (bleMessageType) {
                        MessageType.Event -> jsonObj.decodeFromString<BleDeviceNetworkStatusV1Packet>(payloadBytes.decodeToString())
                        else -> null
                    }
                }

                "sta_scan/v1" -> {
                    when (bleMessageType) {
                        MessageType.Req -> jsonObj.decodeFromString<BleWifiListReqV1Packet>(payloadBytes.decodeToString())
                        MessageType.Ack -> jsonObj.decodeFromString<BleWifiListAckV1Packet>(payloadBytes.decodeToString())
                        else -> null
                    }
                }

                "sta_scan/v2" -> {
                    when (bleMessageType) {
                        MessageType.Req -> jsonObj.decodeFromString<NearbyWifiRequest>(payloadBytes.decodeToString())
                        MessageType.Ack -> jsonObj.decodeFromString<NearbyWifiMessage>(payloadBytes.decodeToString())
                        else -> null
                    }
                }

                "login/v1" -> {
                    when (bleMessageType) {
                        MessageType.Req -> jsonObj.decodeFromString<BleLoginReqV1Packet>(payloadBytes.decodeToString())
                        MessageType.Ack -> jsonObj.decodeFromString<BleLoginAckV1Packet>(payloadBytes.decodeToString())
                        else -> null
                    }
                }

                else -> null
            }
        }.onFailure { Logger.error("BlePacket decode failed: $it", tag = "BlePacketDecoder") }

        return bleMessage
    }
}
