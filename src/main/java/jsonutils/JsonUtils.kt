package jsonutils

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** The JSON format of the cloud API's answers, under the name the joy calls use. */
val jsonFormat: Json get() = app.network.json

/** The "data" member of a wrapped answer, or the element itself when it has none. */
fun JsonElement.unwrapped(): JsonElement = (this as? JsonObject)?.get("data") ?: this
