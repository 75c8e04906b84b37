package payment

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/**
 * [Json] instance used to render the payment models as text.
 */
val defaultJson: Json = Json { configureJson(this) }

fun configureJson(builder: JsonBuilder) {
    // Fields left at their defaults, such as null or empty lists, are still written.
    builder.encodeDefaults = true
}
