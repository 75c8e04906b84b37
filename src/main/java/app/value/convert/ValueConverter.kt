/*
 * Converts between plain JSON and the tagged shape that AnyValue.serializer() reads and writes. On
 * decode the input runs through encodeArray, encodeObject and encodePrimitive, which recurse into
 * each other to wrap each value. On encode the serializer's output runs back through decodeObject
 * and decodeArray to unwrap it. A number can carry several tags at once, and decodeObject settles
 * on one by a fixed priority.
 */
package app.value.convert

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.float
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull
import logging.Logger

/**
 * Wraps every JSON value in a one-key tag object ("stringValue", "listValue", "objectValue" or a
 * number or bool key) when decoding into an AnyValue, and unwraps it when encoding one.
 */
object ValueConverter : JsonTransformingSerializer<AnyValue>(
    tSerializer = AnyValue.serializer(),
) {
    /**
     * JsonElement has only these three subtypes, so the when needs no else. A top-level JsonNull
     * is a JsonPrimitive, so it reaches encodePrimitive, which returns JsonNull for it.
     */
    override fun transformDeserialize(element: JsonElement): JsonElement {
        return when (element) {
            is JsonArray -> {
                encodeArray(element)
            }

            is JsonPrimitive -> {
                encodePrimitive(element)
            }

            is JsonObject -> {
                encodeObject(element)
            }
        }
    }

    /**
     * Only a tag object can be unwrapped; a bare array or primitive at the top level becomes
     * JsonNull.
     */
    override fun transformSerialize(element: JsonElement): JsonElement {
        return when (element) {
            is JsonObject -> {
                decodeObject(element)
            }

            else -> {
                JsonNull
            }
        }
    }

    /**
     * Objects directly inside an array are encoded like object values, so [1, {}] encodes to a
     * list holding the tags for 1 and {}.
     */
    fun encodeArray(array: JsonArray): JsonElement {
        val list = mutableListOf<JsonElement>()
        for (element in array) {
            when (element) {
                is JsonPrimitive -> {
                    list += encodePrimitive(element) as? JsonObject ?: JsonObject(emptyMap())
                }

                is JsonArray -> {
                    // A nested array becomes a tag inside the list, so [[1]] is wrapped as a
                    // listValue whose one entry is itself a listValue holding the tags for 1.
                    list += encodeArray(element)
                }

                is JsonObject -> {
                    list += encodeObject(element)
                }

                else -> Logger.warning("unknown element: $element", tag = ValueConverter::class.simpleName)
            }
        }

        return JsonObject(
            mapOf("listValue" to JsonArray(list))
        )
    }

    fun encodeObject(obj: JsonObject): JsonElement {
        val map = mutableMapOf<String, JsonElement>()
        // A JsonNull value (here and in a list) is stored as an empty tag object, an AnyValue with no
        // field set, which encodes back to null.
        obj.forEach { (key, value) ->
            when (value) {
                is JsonPrimitive -> {
                    map[key] = encodePrimitive(value) as? JsonObject ?: JsonObject(emptyMap())
                }

                is JsonArray -> {
                    map[key] = encodeArray(value)
                }

                is JsonObject -> {
                    map[key] = encodeObject(value)
                }
            }
        }
        return JsonObject(
            mapOf("objectValue" to JsonObject(map))
        )
    }

    /**
     * Adds every tag the text can be read as, not just one. Unquoted 3 gets longValue, intValue,
     * floatValue and doubleValue. 1.5 gets floatValue and doubleValue. 3000000000 gets longValue,
     * floatValue and doubleValue but no intValue. true gets only boolValue, and a quoted "3" gets
     * only stringValue.
     */
    fun encodePrimitive(element: JsonPrimitive): JsonElement {
        val map = mutableMapOf<String, JsonElement>()
        if (element.isString) {
            map["stringValue"] = JsonPrimitive(element.content)
        } else {
            if (element.booleanOrNull != null) {
                map["boolValue"] =
                    JsonPrimitive(element.boolean)
            }
            if (element.longOrNull != null) {
                map["longValue"] =
                    JsonPrimitive(element.long)
            }
            if (element.intOrNull != null) {
                map["intValue"] =
                    JsonPrimitive(element.int)
            }
            // A number beyond float range parses to infinity rather than null, so these checks
            // drop the tag instead; 1e40 keeps doubleValue only.
            val floatValue = element.floatOrNull
            if (floatValue != null &&
                floatValue != Float.NEGATIVE_INFINITY &&
                floatValue != Float.POSITIVE_INFINITY
            ) {
                map["floatValue"] =
                    JsonPrimitive(element.float)
            }
            val doubleValue = element.doubleOrNull
            if (doubleValue != null &&
                doubleValue != Double.NEGATIVE_INFINITY &&
                doubleValue != Double.POSITIVE_INFINITY
            ) {
                map["doubleValue"] =
                    JsonPrimitive(element.double)
            }
        }
        // An element that parses as no boolean and no number gets no tag and comes back as
        // JsonNull. JsonNull is such an element, since its content is the text null.
        return if (map.isNotEmpty()) {
            JsonObject(map)
        } else {
            JsonNull
        }
    }

    /**
     * Entries are expected to be tag objects or arrays, and a primitive entry is logged and
     * dropped, so the result can be shorter than the input. An entry that decodes to JsonNull is
     * kept, because mapNotNull drops only Kotlin nulls.
     */
    fun decodeArray(array: JsonArray): JsonElement {
        return JsonArray(
            array.mapNotNull { value ->
                when (value) {
                    is JsonObject -> {
                        decodeObject(value)
                    }

                    is JsonArray -> {
                        decodeArray(value)
                    }

                    else -> {
                        Logger.warning("unknown element: $value", tag = ValueConverter::class.simpleName)
                        null
                    }
                }
            }
        )
    }

    /**
     * Returns the first tag that is present and not JsonNull, in the order string, bool, int,
     * long, double, float, list, object. Small integers carry both intValue and longValue, so 3
     * comes back from intValue. 1.5 comes back from doubleValue before floatValue is looked at.
     */
    fun decodeObject(obj: JsonObject): JsonElement {
        val stringValue = obj["stringValue"]
        if (stringValue != null && stringValue != JsonNull) {
            return stringValue
        }
        val boolValue = obj["boolValue"]
        if (boolValue != null && boolValue != JsonNull) {
            return boolValue
        }
        val intValue = obj["intValue"]
        if (intValue != null && intValue != JsonNull) {
            return intValue
        }
        val longValue = obj["longValue"]
        if (longValue != null && longValue != JsonNull) {
            return longValue
        }
        val doubleValue = obj["doubleValue"]
        if (doubleValue != null && doubleValue != JsonNull) {
            return doubleValue
        }
        val floatValue = obj["floatValue"]
        if (floatValue != null && floatValue != JsonNull) {
            return floatValue
        }
        val listValue = obj["listValue"]
        if (listValue != null && listValue != JsonNull && listValue is JsonArray) {
            return decodeArray(listValue)
        }
        val objectValue = obj["objectValue"]
        if (objectValue != null && objectValue != JsonNull && objectValue is JsonObject) {
            // Field values are unwrapped one level at a time by recursion, and a bare primitive
            // field is passed through as it is.
            return JsonObject(
                objectValue.mapValues { (_, value) ->
                    when (value) {
                        is JsonObject -> decodeObject(value)
                        is JsonArray -> decodeArray(value)
                        else -> value
                    }
                }
            )
        }
        // Fallback for an object with none of the tags: fields holding objects or arrays are
        // decoded and primitive fields are dropped, so {a:{stringValue:x}, b:1} becomes {a:"x"}.
        // An object left with no fields yields JsonNull.
        if (obj.isNotEmpty()) {
            val map = mutableMapOf<String, JsonElement>()
            obj.forEach { (key, value) ->
                when (value) {
                    is JsonObject -> {
                        map[key] = decodeObject(value)
                    }

                    is JsonArray -> {
                        map[key] = decodeArray(value)
                    }

                    else -> {
                    }
                }
            }
            if (map.isNotEmpty()) {
                return JsonObject(map)
            }
        }
        return JsonNull
    }
}
