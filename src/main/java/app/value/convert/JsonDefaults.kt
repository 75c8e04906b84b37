/*
 * Builds two shared kotlinx.serialization Json instances: one that also writes properties still
 * holding their default values, and a lenient one that accepts relaxed, non-standard input yet
 * still fails on unknown keys.
 */
package app.value.convert

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

private fun configureDefaultJson(json: JsonBuilder) {
    json.encodeDefaults = true
}

private fun configureLenientJson(json: JsonBuilder) {
    json.isLenient = true
    json.ignoreUnknownKeys = false
}

val lenientJson: Json = Json { configureLenientJson(this) }
val defaultJson: Json = Json { configureDefaultJson(this) }

/** The two shared Json settings under the name most callers use. */
object JsonDefaults { val defaultJson: Json get() = app.value.convert.defaultJson; val json: Json get() = defaultJson; val lenientJson: Json get() = app.value.convert.lenientJson }
