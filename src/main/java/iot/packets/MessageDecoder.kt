package iot.packets

/**
 * Turns an IoT message into the object named by className, or null when the message is not one.
 */
interface MessageDecoder {
    fun decode(message: IoTMessage, className: String): Any?
}
