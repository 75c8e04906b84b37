// Stand-in for the AWS SDK for Android's AWSIotDataClient (AAR-only): the thing shadow service,
// kept per endpoint in this process. An update deep-merges the sent document's "state" sections
// into the stored shadow, raises its version and stamps its time, and answers the stored shadow;
// a get answers the stored shadow, or fails as the service does for a thing never updated.
package com.amazonaws.services.iotdata

import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.services.iotdata.model.GetThingShadowRequest
import com.amazonaws.services.iotdata.model.GetThingShadowResult
import com.amazonaws.services.iotdata.model.UpdateThingShadowRequest
import com.amazonaws.services.iotdata.model.UpdateThingShadowResult
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

class AWSIotDataClient(private val credentialsProvider: AWSCredentialsProvider) {
    private var endpoint: String = ""

    fun setEndpoint(endpoint: String) {
        this.endpoint = endpoint
    }

    fun getThingShadow(request: GetThingShadowRequest): GetThingShadowResult {
        credentialsProvider.getCredentials()
        val shadow = shadows["$endpoint/${request.thingName}"]
            ?: throw IllegalStateException("No shadow exists with name: '${request.thingName}'")
        return GetThingShadowResult(ByteBuffer.wrap(shadow.toString().encodeToByteArray()))
    }

    fun updateThingShadow(request: UpdateThingShadowRequest): UpdateThingShadowResult {
        credentialsProvider.getCredentials()
        val body = request.payload ?: throw IllegalArgumentException("Payload is required")
        val bytes = ByteArray(body.remaining()).also { body.duplicate().get(it) }
        val update = Json.parseToJsonElement(bytes.decodeToString()).jsonObject
        val stored = shadows.compute("$endpoint/${request.thingName}") { _, old ->
            val version = (old?.get("version") as? JsonPrimitive)?.longOrNull ?: 0
            val state = merge(old?.get("state") as? JsonObject, update["state"] as? JsonObject ?: JsonObject(emptyMap()))
            JsonObject(mapOf(
                "state" to state,
                "version" to JsonPrimitive(version + 1),
                "timestamp" to JsonPrimitive(System.currentTimeMillis() / 1000),
            ))
        }!!
        return UpdateThingShadowResult(ByteBuffer.wrap(stored.toString().encodeToByteArray()))
    }

    private fun merge(old: JsonObject?, new: JsonObject): JsonObject {
        if (old == null) return new
        val merged = old.toMutableMap()
        for ((key, value) in new) {
            val before = merged[key]
            merged[key] = if (before is JsonObject && value is JsonObject) merge(before, value) else value
        }
        return JsonObject(merged)
    }

    private companion object {
        val shadows = ConcurrentHashMap<String, JsonObject>()
    }
}
