/*
 * Describes one command unit whose fields travel under single-letter JSON keys, with payload items
 * encoded through ValueConverter.
 */
package protocol.cmd

import app.value.convert.AnyValue
import app.value.convert.ValueConverter
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
class NVProtocolCmd(
    @SerialName("Q")
    val queue: Int? = null,
    @SerialName("A")
    val ack: Int? = null,
    @SerialName("V")
    val version: Int,
    @SerialName("C")
    val code: Int? = null,
    @SerialName("P")
    val payloads: List<@Serializable(with = ValueConverter::class) AnyValue>? = null
) {
    /**
     * Maps function to code and data to payloads, leaving queue and ack null.
     */
    constructor(version: Int, function: Int, data: List<AnyValue>) : this(version = version, code = function, payloads = data)

    /**
     * True for any non-null ack, including 0.
     */
    val hasAck: Boolean
        get() = ack != null

    /**
     * Default Json omits properties still at their null default, so a unit with only version 1
     * encodes as {"V":1}.
     */
    fun toJsonString(): String {
        return Json.encodeToString(this)
    }

    companion object
}
