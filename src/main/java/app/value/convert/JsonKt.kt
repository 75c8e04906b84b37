/*
 * Turns arbitrary Kotlin values into a kotlinx JSON tree by recursing through lists, arrays and
 * maps, and can render that tree as text using a caller-supplied Json configuration.
 */
package app.value.convert

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.serializer

fun toJsonElement(value: Any?, jsonBuilder: JsonBuilder.() -> Unit = {}): JsonElement {
    val json = Json(builderAction = jsonBuilder)
    // Branch order matters: an existing JsonElement is returned untouched, and Number catches Int,
    // Long, Float and Double alike before the collection cases.
    return when {
        value == null -> JsonNull
        value is JsonElement -> value
        value is Number -> JsonPrimitive(value)
        value is Boolean -> JsonPrimitive(value)
        value is String -> JsonPrimitive(value)
        value is Array<*> -> {
            JsonArray(value.map { toJsonElement(it) })
        }

        value is List<*> -> {
            JsonArray(value.map { toJsonElement(it) })
        }

        value is Map<*, *> -> {
            // Keys become strings via toString, so colliding keys keep the last value: mapOf(1 to
            // "a", "1" to "b") yields {"1":"b"}.
            var map = value.mapKeys {
                it.key.toString()
            }.mapValues {
                toJsonElement(it.value)
            }
            // Leave out entries whose value is null
            if (!json.configuration.explicitNulls) {
                map = map.filterValues { it !is JsonNull }
            }
            JsonObject(map)
        }

        else -> json.encodeToJsonElement(json.serializersModule.serializer(value.javaClass), value)
    }
}

fun toJsonString(value: Any?, jsonBuilder: JsonBuilder.() -> Unit = {}): String {
    val json = Json(builderAction = jsonBuilder)
    return json.encodeToString<JsonElement>(toJsonElement(value, jsonBuilder))
}
