package flutter.support

import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

internal class PersistMap(
    private val manager: PrileVexSupportManager,
    private val values: Map<String, JsonElement>
) {
    // Encodes the map as JSON text and hands it to the manager's event channel.
    suspend operator fun invoke() {
        val eventChannel = manager.meetingEventChannel
        // Keys become JSON object field names and JsonElement values are written unchanged, so
        // nested objects and arrays keep their structure.
        val text = Json.encodeToString(
            MapSerializer(String.serializer(), JsonElement.serializer()),
            value = values
        )
        eventChannel.send(text)
    }
}
