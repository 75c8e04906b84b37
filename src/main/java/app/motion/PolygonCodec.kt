package app.motion

import app.device7.DeviceMotionZone
import app.device7.DeviceMotionZonePolygon
import app.device7.MotionZonePolygonVertex
import logging.Logger
import java.nio.ByteBuffer
import java.util.Base64

// Encodes and decodes [DeviceMotionZone] polygons from and to a string:
// the version, then for each polygon its vertex count followed by x/y pairs, as big-endian
// 4-byte ints in Base64.

/** Parse a coordinate string into a [DeviceMotionZone]. */
fun String.decodePolygons(): DeviceMotionZone {
    // Layout is all 4-byte ints: version, then per polygon a vertex count and that many x/y pairs.
    // Example: [1, 3, 0,0, 10,0, 0,10] gives version 1 and one triangle.
    val bytes = Base64.getDecoder().decode(this)
    val polygons = mutableListOf<DeviceMotionZonePolygon>()
    var vertex: MutableList<MotionZonePolygonVertex>? = null
    var neededVertexCount = 0
    var reachedVertexCount = 0
    // Integer division reads only whole ints; a trailing 1–3 bytes is dropped.
    val array = IntArray(bytes.size / 4) { ByteBuffer.wrap(bytes).getInt(it * 4) }
    // Index 0 is the version, so polygon data starts at 1.
    var i = 1
    while (i < array.size) {
        if (vertex != null) {
            val scope = i + 1
            // A vertex needs both x and y; a lone trailing int stops decoding and drops the
            // polygon being built.
            if (scope < array.size) {
                vertex.add(MotionZonePolygonVertex(x = array[i], y = array[i + 1]))
                reachedVertexCount++
                i += 2

                // A polygon is added only once its full count is reached, so one cut off by the
                // end of the data is never returned.
                if (reachedVertexCount == neededVertexCount) {
                    neededVertexCount = 0
                    reachedVertexCount = 0
                    polygons.add(DeviceMotionZonePolygon(vertexes = vertex))
                    vertex = null
                }
            } else {
                Logger.warningLazy { "Invalid Polygon[${polygons.size}].vertex[$reachedVertexCount], index:$i, size:${array.size}." }
                break
            }
        } else {
            neededVertexCount = array[i]
            i++
            if (neededVertexCount > 2) {
                vertex = mutableListOf()
            } else {
                Logger.warningLazy { "Invalid vertexCount=$neededVertexCount, index:$i, size:${array.size}." }
                break
            }
        }
    }
    // Expects at least the version int in the input.
    return DeviceMotionZone(version = array[0], polygons = polygons)
}

/** Convert a list of bit indices into a bitmask. */
fun toBitmask(list: List<UInt>?): Int {
    var mask = 0
    if (list != null) {
        // Example: [0, 3] gives 0b1001 = 9. Duplicates change nothing.
        list.forEach { mask = mask or (1 shl it.toInt()) }
    }
    return mask
}

/** Parse a bitmask into the list of its set bit indices. */
fun flagsToList(mask: Int?): List<UInt> {
    // A null mask gives an empty list; indices come back in ascending order.
    val durations = mutableSetOf<UInt>()
    mask?.let {
        for (i in 0 until 32) {
            if (mask and (1 shl i) != 0) {
                durations.add(i.toUInt())
            }
        }
    }
    return durations.toList()
}

/** Convert the polygons of a [DeviceMotionZone] into a string; empty when there are none. */
fun DeviceMotionZone.encodePolygons(): String {
    // Null polygons give an empty string; an empty list still writes the version.
    val answer = polygons ?: return ""
    // One int for the version, one count per polygon and two per vertex, 4 bytes each: one
    // triangle takes (1 + 1 + 6) * 4 = 32 bytes.
    val buffer = ByteBuffer.allocate((1 + answer.size + answer.sumOf { it.vertexes.size * 2 }) * 4)
    buffer.putInt(version)
    answer.forEach {
        // Count goes before the pairs to match decodePolygons, which rejects counts below 3.
        buffer.putInt(it.vertexes.size)
        it.vertexes.forEach { vertex ->
            buffer.putInt(vertex.x)
            buffer.putInt(vertex.y)
        }
    }
    return Base64.getEncoder().encodeToString(buffer.array())
}
