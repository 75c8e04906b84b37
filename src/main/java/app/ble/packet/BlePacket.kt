/*
 * Base type for BLE messages, written as a text header of the message type's value and the router,
 * joined by a colon and ending in a newline, then the payload bytes a subclass supplies. The
 * companion keeps one shared Json codec that ignores unknown keys and skips null properties.
 */
package app.ble.packet

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/**
 * json 模型包
 */
@Serializable
open class BlePacket(
        @Transient val type: MessageType = MessageType.Req,
        @Transient val router: String = ""
) {

    /**
     * The default is empty, so a base packet serializes to the header line alone.
     */
    open fun getPayload(): ByteArray = ByteArray(0)

    /**
     * 序列化
     */
    fun toBytes(): ByteArray {
        val routerBytes = "${this.type.value}:${this.router}\n".encodeToByteArray()
        return routerBytes + getPayload()
    }

    companion object {

        val json = Json { configureJson() }

        fun createJsonCodec(): Json = json

        private fun JsonBuilder.configureJson() {
            ignoreUnknownKeys = true
            explicitNulls = false
        }
    }
}
