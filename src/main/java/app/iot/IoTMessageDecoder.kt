/*
 * Picks a decoder from the requested class name and decodes an incoming IoT message only when its
 * version and topic fit that class. Play topics decode as PlayV1Response for version "1" and as
 * PlayResponse for version "2". The wifilist and describe topics both require version "1". If the
 * message fits but its payload fails to decode, the message is logged and a ParseException is
 * thrown. A mismatch or an unknown class name returns null.
 */
package app.iot

import app.iot.command.IoTCMDErrorResponse
import app.iot.command.PlayResponse
import app.iot.command.PlayV1Response
import app.iot.command.SensorStatusResponse
import app.iot.command.WifiListResponse
import iot.packets.IoTMessage
import iot.packets.MessageDecoder

internal object IoTMessageDecoder : MessageDecoder {
    override fun decode(message: IoTMessage, className: String): Any? {
        return when (className) {
            // Branches match on simpleName, so callers pass the bare class name, e.g.
            // "PlayResponse".
            PlayV1Response::class.simpleName -> {
                if (message.version == "1" && message.topic.contains("play")) {
                    PlayV1Response.decodeFromJsonElement(message.payload)
                        ?: reportParseFailure(className, message).also {
                            failParse(className)
                        }
                } else null
            }

            PlayResponse::class.simpleName -> {
                if (message.version == "2" && message.topic.contains("play")) {
                    PlayResponse.parse(message.payload)
                        ?: reportParseFailure(className, message).also {
                            failParse(className)
                        }
                } else null
            }

            WifiListResponse::class.simpleName -> {
                if (message.version == "1" && message.topic.contains("wifilist")) {
                    WifiListResponse.fromJsonElement(message.payload)
                        ?: reportParseFailure(className, message).also {
                            failParse(className)
                        }
                } else null
            }

            SensorStatusResponse::class.simpleName -> {
                if (message.version == "1" && message.topic.contains("describe")) {
                    SensorStatusResponse.fromJsonElement(message.payload)
                        ?: reportParseFailure(className, message).also {
                            failParse(className)
                        }
                } else null
            }

            IoTCMDErrorResponse::class.simpleName -> {
                // Error replies are matched by topic alone, with no version check. A null from
                // fromJsonElement is returned as it is, not thrown.
                if (message.topic.contains("error"))
                    IoTCMDErrorResponse.fromJsonElement(message.payload)
                else null
            }

            else -> null
        }

    }
}
