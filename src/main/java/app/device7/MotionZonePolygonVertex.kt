package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceMotionZonePolygonVertex")
data class MotionZonePolygonVertex(
    val x: Int,
    val y: Int
) {
    override fun toString(): String {
        // Yields JSON such as {"x":3,"y":4}; no type discriminator is written.
        return Json.Default.encodeToString(this)
    }

    companion object {
        // True when either coordinate differs; a null vertex counts as having null coordinates.
        fun differs(a: MotionZonePolygonVertex?, b: MotionZonePolygonVertex?): Boolean {
            // Two nulls compare equal and return false; null against any vertex returns true.
            return a?.x != b?.x || a?.y != b?.y
        }
    }
}
