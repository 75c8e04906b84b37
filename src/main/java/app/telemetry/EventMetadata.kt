/*
 * Telemetry metadata; @JvmOverloads lets Java callers omit the custom-keys map.
 */
package app.telemetry

data class EventMetadata @JvmOverloads constructor(
    val sessionId: String,
    val timestamp: Long,
    val additionalCustomKeys: Map<String, Any> = emptyMap()
)
