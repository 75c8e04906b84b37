package app.motion

import app.device7.DeviceMotionZone
import app.device7.DeviceMotionZonePolygon
import app.device7.MotionZonePolygonVertex
import binary.ByteBuilder
import binary.bytes
import binary.toInts
import binary.wrap
import binary.writeInt
import encoding.fromBytes
import encoding.toBytes
import logging.Logger

// Encodes and decodes [DeviceMotionZone] polygons from and to a string:
// the version, then for each polygon its vertex count followed by x/y pairs.

/** Parse a coordinate string into a [DeviceMotionZone]. */
fun String.decodePolygons(): DeviceMotionZone {
    // Layout is all 4-byte ints: version, then per polygon a vertex count and that many x/y pairs.
    // Example: [1, 3, 0,0, 10,0, 0,10] gives version 1 and one triangle.
    val bytes = toBytes()
    val polygons = mutableListOf<DeviceMotionZonePolygon>()
    var vertex: MutableList<MotionZonePolygonVertex>? = null
    var neededVertexCount = 0
    var reachedVertexCount = 0
    // Integer division reads only whole ints; a trailing 1–3 bytes is dropped.
    val array = bytes.toInts(0, bytes.size / 4)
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
                    polygons.add(DeviceMotionZonePolygon(vertices = vertex))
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
            if (mask and (1 shl i) > 0) {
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
    val bytes = ByteBuilder(capacity = (1 + answer.size + answer.sumOf { it.vertices.size * 2 }) * 4)
    val buffer = bytes.wrap()
    buffer.writeInt(version)
    answer.forEach {
        // Count goes before the pairs to match decodePolygons, which rejects counts below 3.
        buffer.writeInt(it.vertices.size)
        it.vertices.forEach { vertex ->
            buffer.writeInt(vertex.x)
            buffer.writeInt(vertex.y)
        }
    }
    return buffer.bytes().fromBytes()
}
