package agora.rtc

import kotlinx.serialization.json.Json

/**
 * The instance is built once on first access and then shared; lazy initializes it under
 * synchronization by default.
 */
private val jsonLazy = lazy {
    createJson()
}

/**
 * Shared [Json] instance used by the serializable classes of this package.
 */
object JsonConfig {
    val json: Json
        get() = jsonLazy.value
}

fun createJson(): Json = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
}
