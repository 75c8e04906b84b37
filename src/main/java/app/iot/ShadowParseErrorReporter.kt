/*
 * Logs and raises shadow decode failures with the same message, tag and exception as the general
 * IoT helpers. The decoder calls reportShadowParseFailure first, then failShadowParse, which
 * always throws ParseException.
 */
package app.iot

import iot.packets.IoTMessage
import iot.packets.ParseException
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger

internal fun reportShadowParseFailure(clazz: String, iotMessage: IoTMessage) {
    Logger.apply {
        error(
            "Unable to parse $clazz from IoTMessage. IoTMessage: ${
                Json.encodeToString(
                    iotMessage
                )
            }",
            tag = ShadowUpdateDecoder::class.simpleName
        )
    }
}

internal fun failShadowParse(clazz: String): Nothing {
    throw ParseException("Unable to parse $clazz from IoTMessage.")
}
