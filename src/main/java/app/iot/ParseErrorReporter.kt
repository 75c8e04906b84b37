/*
 * Handles decode failures in two steps. reportParseFailure logs the full IoTMessage as JSON at
 * error level under the ShadowUpdateDecoder tag. failParse then throws a ParseException naming the
 * class.
 */
package app.iot

import iot.packets.IoTMessage
import iot.packets.ParseException
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger

internal fun reportParseFailure(clazz: String, iotMessage: IoTMessage) {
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

/**
 * Returns Nothing, so a call can stand wherever any value is expected.
 */
internal fun failParse(clazz: String): Nothing {
    throw ParseException("Unable to parse $clazz from IoTMessage.")
}
