/*
 * Turns a loosely typed JSON play response into a PlayResponse by hand, and returns null instead
 * of throwing when the shape is wrong. The companion parse first needs the two top-level fields
 * and a param array. It then walks that array, and each object element adds zero, one or two param
 * entries, depending on which fields it carries.
 */
package app.iot.command

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class PlayResponse(
    val serialNumber: String,
    val callType: Int,
    val param: List<CommandParamBase>,
) {
    companion object {
        fun parse(jsonElement: JsonElement):PlayResponse? {
            return try {
                // A root that is not an object throws ClassCastException here, and the catch below
                // handles it.
                val root = jsonElement as JsonObject
                val serialNumber = (root["serialNumber"] as? JsonPrimitive)?.takeIf { it.isString }?.content
                // callType must be a non-string primitive. A JSON null, true or 3.5 passes that
                // check, but toInt then throws, so the whole parse returns null.
                val callType = (root["callType"] as? JsonPrimitive)?.takeIf { !it.isString }?.content?.toInt()
                if (serialNumber != null && callType != null) {
                    // A missing or non-array param rejects the response, while an empty array
                    // gives a PlayResponse with an empty list.
                    val paramArray = root["param"] as? JsonArray ?: return null
                    val paramList = mutableListOf<CommandParamBase>()
                    // Elements that are not objects are skipped without error.
                    paramArray.forEach { pe ->
                        if (pe is JsonObject) {
                            val ticket = (pe["ticket"] as? JsonPrimitive)?.takeIf { it.isString }?.content
                            val address = (pe["address"] as? JsonPrimitive)?.takeIf { it.isString }?.content
                            // toUInt throws on negative or fractional numbers, so a port of -1
                            // fails the whole response, not just this element.
                            val port = (pe["port"] as? JsonPrimitive)?.takeIf { !it.isString }?.content?.toUInt()
                            val sslPort = (pe["sslPort"] as? JsonPrimitive)?.takeIf { !it.isString }?.content?.toUInt()
                            val type = (pe["type"] as? JsonPrimitive)?.takeIf { !it.isString }?.content?.toUInt()
                            if (ticket != null &&
                                address != null &&
                                port != null &&
                                sslPort != null &&
                                type != null) {
                                // The type value is shared by both kinds, so an element with all
                                // seven fields adds two entries.
                                paramList.add(PlayNetvueRelayParam(ticket, address, port, sslPort, type))
                            }
                            val channel = (pe["channel"] as? JsonPrimitive)?.takeIf { it.isString }?.content
                            val token = (pe["token"] as? JsonPrimitive)?.takeIf { it.isString }?.content
                            // An element with neither complete field set adds nothing.
                            if (channel != null && token != null && type != null) {
                                paramList.add(PlayAgoraRtsaParam(channel, token, type))
                            }
                        }
                    }
                    PlayResponse(serialNumber, callType, paramList)
                } else {
                    null
                }
            } catch (e: Throwable) {
                // Any failure, including the root cast and number conversions, is printed to
                // stdout and reported as null.
                println(e)
                null
            }
        }
    }
}
