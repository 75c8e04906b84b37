/*
 * Turns an Ability into a map from each top-level property name to a Boolean, by encoding it with
 * the default Json and reading each field.
 */
package app.device7

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

fun Ability.toBooleanMap(): Map<String, Boolean> {
    val map = HashMap<String, Boolean>()
    Json.encodeToJsonElement(this).jsonObject.forEach {
        // A JSON null or a value that isn't true or false maps to false, and a nested object or
        // array makes jsonPrimitive throw.
        map[it.key] = it.value.jsonPrimitive.booleanOrNull ?: false
    }
    return map
}
