/*
 * Turns a JSON device attribute into one of several concrete subclasses by reading the object's
 * content before decoding it. The sealed base requires only a name. The companion serializer reads
 * the "type" and "name" fields, picks the matching subclass serializer, and kotlinx then decodes
 * the whole object with that serializer. A missing field, an unknown type or an unknown
 * OBJECT_ENUM name raises IllegalArgumentException.
 */
package a4x.http.api

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable(with = DeviceAttribute.Serializer::class)
sealed class DeviceAttribute {
    abstract val name: String

    // Picks the concrete attribute serializer from the "type" and "name" fields of the JSON object.
    companion object Serializer : JsonContentPolymorphicSerializer<DeviceAttribute>(DeviceAttribute::class) {
        override fun selectDeserializer(element: JsonElement): DeserializationStrategy<DeviceAttribute> {
            // Every object must carry "type" and "name", even when the type does not depend on the
            // name, so {"type":"SWITCH"} with no name fails at the next lookup. A JSON null yields
            // null here and so throws, and a non-primitive value fails in jsonPrimitive.
            val type = element.jsonObject["type"]?.jsonPrimitive?.contentOrNull
                ?: throw IllegalArgumentException("Failed to decode type: $element")
            val name = element.jsonObject["name"]?.jsonPrimitive?.contentOrNull
                ?: throw IllegalArgumentException("Failed to decode name: $element")
            return when (type) {
                "SWITCH" -> DeviceSwitchAttribute.serializer()
                "INT_RANGE" -> DeviceIntRangeAttribute.serializer()
                "ENUM" -> DeviceEnumAttribute.serializer()
                "TEXT" -> DeviceTextAttribute.serializer()
                "OBJECT_ENUM" -> {
                    // For OBJECT_ENUM, the name alone chooses the class: "location" and "home"
                    // both decode as a location attribute, and any other name is rejected.
                    when (name) {
                        "location" -> DeviceLocationAttribute.serializer()
                        "home" -> DeviceLocationAttribute.serializer()
                        else -> throw IllegalArgumentException("Failed to decode: $element")
                    }
                }
                else -> throw IllegalArgumentException("Failed to decode: $element")
            }
        }
    }
}
