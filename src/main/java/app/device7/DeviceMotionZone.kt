/*
 * Holds a versioned motion zone of optional grid indices and polygons, serialized under a fixed
 * name, with required list keys on decoding. Equality and hashing are written by hand to compare
 * list contents, and toString renders JSON.
 */
package app.device7

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceMotionZone")
data class DeviceMotionZone(
    val version: Int,
    @Required
    val gridIndices: List<UInt>? = null,
    @Required
    val polygons: List<DeviceMotionZonePolygon>? = null,
) {
    // Lists are compared by size first, then element by element.
    override fun equals(other: Any?): Boolean {
        // Sizes compare as nullable Ints, so a null list matches only another null list, and null
        // differs from empty.
        if (other is DeviceMotionZone && version == other.version &&
            gridIndices?.size == other.gridIndices?.size &&
            polygons?.size == other.polygons?.size
        ) {
            // Since sizes match, the other list is non-null whenever this one is.
            if (gridIndices != null && !gridIndices.indices.all { gridIndices[it] == other.gridIndices?.get(it) }) {
                return false
            }
            if (polygons != null && !polygons.indices.all { polygons[it] == other.polygons?.get(it) }) {
                return false
            }
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        // Null and empty lists both add 0. Example: version 2, gridIndices [5u], polygons null
        // gives 63, then 1958, then 60698.
        var result = version * 31 + (gridIndices?.size ?: 0)
        gridIndices?.forEach {
            result = result * 31 + it.hashCode()
        }
        result = result * 31 + (polygons?.size ?: 0)
        polygons?.forEach {
            result = result * 31 + it.hashCode()
        }
        return result
    }

    override fun toString(): String {
        return Json.encodeToString(this)
    }
}
