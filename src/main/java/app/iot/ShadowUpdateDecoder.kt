/*
 * Decodes shadow updates when the caller asks for BrateTecUpdateMessage and the topic contains
 * "shadow_update_document". A failed decode is logged and thrown as ParseException. Any other
 * class name or topic returns null.
 */
package app.iot

import iot.packets.IoTMessage
import iot.packets.MessageDecoder
import iot.shadow.BrateTecUpdateMessage

internal object ShadowUpdateDecoder : MessageDecoder {
    override fun decode(message: IoTMessage, className: String): Any? {
        return when (className) {
            BrateTecUpdateMessage::class.simpleName -> {
                if (message.topic.contains("shadow_update_document")) {
                    BrateTecUpdateMessage.decode(message.payload)
                        ?: reportShadowParseFailure(className, message).also {
                            failShadowParse(className)
                        }
                } else null
            }

            else -> null
        }

    }
}
