package iot.packets

/**
 * A command to a device or the server, sent as one IoT message.
 */
interface Command {
    fun toPacket(): IoTMessage
}
