/*
 * Turns a raw device-attributes API reply into a serializable response object. The companion's
 * fromMap reads result and msg, then the serial number and three attribute groups from the data
 * object, and wraps them in A4xGetDeviceAttributesResponseData. Decoding uses the imported json
 * instance, while toString re-encodes with the default Json.
 */
package a4x.http.api

import app.network.json
import app.network.runCatchingLogged
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
public class GetDeviceAttributesResponse(
    public override val result: Int,
    public override val msg: String? = null,
    public val data: A4xGetDeviceAttributesResponseData? = null
) : BaseResponse() {

    public override fun toString(): String = Json.encodeToString(this)

    public companion object {
        // Builds the response from raw JSON, decoding each attribute group on its own.
        public fun fromMap(response: JsonObject?): GetDeviceAttributesResponse {
            var result: Int? = response?.get("result")?.jsonPrimitive?.intOrNull
            // A null response, or a result that is missing or not an integer, makes require throw
            // IllegalArgumentException.
            require(result != null) { "Failed to parse result!" }
            val msg = response?.get("msg")?.let { it.jsonPrimitive.contentOrNull }
            // A data value that is present but not an object throws here, and that includes JSON
            // null.
            val dataJson = response?.get("data")?.jsonObject
            val serialNumber = dataJson?.get("serialNumber")
                ?.let { it.jsonPrimitive.contentOrNull }
            val fixedAttributesJson = dataJson?.get("fixedAttributes")?.jsonObject
            // An empty object counts as absent and gives null, so no decode of {} is attempted.
            val fixedAttributes = if (null != fixedAttributesJson && fixedAttributesJson.isNotEmpty()) {
                json.decodeFromJsonElement<A4xFixedAttributes>(fixedAttributesJson)
            } else {
                null
            }
            val realTimeAttributesJson = dataJson?.get("realTimeAttributes")?.jsonObject
            val realTimeAttributes = if (null != realTimeAttributesJson && realTimeAttributesJson.isNotEmpty()) {
                json.decodeFromJsonElement<A4xRealTimeAttributes>(realTimeAttributesJson)
            } else {
                null
            }
            val modifiableAttributes = dataJson?.get("modifiableAttributes")?.jsonArray
                ?.let {
                    if (it.isNotEmpty()) {
                        // This list shadows the outer Int result only inside the let, and the
                        // constructor below still gets the Int.
                        val result = mutableListOf<DeviceAttribute>()
                        for (one in it) {
                            // If a decode throws, add is never reached, so only elements that
                            // decode are kept.
                            runCatchingLogged { result.add(json.decodeFromJsonElement<DeviceAttribute>(one)) }
                        }
                        result
                    } else {
                        // An empty array gives null. A non-empty array whose elements all fail
                        // gives an empty list.
                        null
                    }
                }
            // The data object is always built, even with no data key, and then all its fields are
            // null.
            return GetDeviceAttributesResponse(
                result,
                msg,
                A4xGetDeviceAttributesResponseData(
                    serialNumber,
                    fixedAttributes,
                    realTimeAttributes,
                    modifiableAttributes
                )
            )
        }
    }
}
