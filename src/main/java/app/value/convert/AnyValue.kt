/*
 * Holds one loosely typed value, either a scalar or a nested list or string-keyed map of further
 * values; each factory sets exactly one field and leaves the rest null.
 */
package app.value.convert

import kotlinx.serialization.Serializable

@Serializable
class AnyValue(
    val boolValue: Boolean? = null,
    val intValue: Int? = null,
    val longValue: Long? = null,
    val stringValue: String? = null,
    val floatValue: Float? = null,
    val doubleValue: Double? = null,
    val listValue: List<AnyValue>? = null,
    val objectValue: Map<String, AnyValue>? = null
) {
    /**
     * Boolean, float and double values have no factory and must go through the constructor.
     */
    companion object {
        fun fromInt(value: Int): AnyValue = AnyValue(intValue = value)
        fun fromLong(value: Long): AnyValue = AnyValue(longValue = value)
        fun fromString(value: String): AnyValue = AnyValue(stringValue = value)
        fun fromList(value: List<AnyValue>): AnyValue = AnyValue(listValue = value)
        fun fromMap(value: Map<String, AnyValue>): AnyValue = AnyValue(objectValue = value)
    }
}
