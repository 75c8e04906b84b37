/*
 * Checks that motion zone polygons survive their Base64 encoding with the version kept, and that a
 * polygon below three vertices is dropped on decode. It also checks that grid cell indices convert
 * to a bit mask and back.
 */
package app.motion

import app.device7.DeviceMotionZone
import app.device7.DeviceMotionZonePolygon
import app.device7.MotionZonePolygonVertex
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Base64

class PolygonCodecTest {
    @Test
    fun polygonsSurviveEncodingAndShortOnesAreDropped() {
        val triangle = DeviceMotionZonePolygon(listOf(MotionZonePolygonVertex(0, 0), MotionZonePolygonVertex(10, 0), MotionZonePolygonVertex(0, 10)))
        val encoded = DeviceMotionZone(version = 3, polygons = listOf(triangle)).encodePolygons()
        assertEquals(32, Base64.getDecoder().decode(encoded).size)
        val decoded = encoded.decodePolygons()
        assertEquals(3, decoded.version)
        assertEquals(listOf(triangle), decoded.polygons)
        // A polygon of two vertices is rejected and decoding stops there.
        val line = DeviceMotionZone(version = 3, polygons = listOf(DeviceMotionZonePolygon(triangle.vertexes.take(2)))).encodePolygons()
        assertEquals(emptyList<DeviceMotionZonePolygon>(), line.decodePolygons().polygons)
    }

    @Test
    fun gridIndicesMapToBitsAndBack() {
        // Index n sets bit n, so indices 0 and 3 give 1 + 8 = 9. flagsToList lists the set bits
        // from the lowest up.
        assertEquals(9, toBitmask(listOf(0u, 3u)))
        assertEquals(listOf(0u, 3u), flagsToList(9))
        // Index 31, the highest bit used here, also survives the round trip.
        assertEquals(listOf(0u, 31u), flagsToList(toBitmask(listOf(0u, 31u))))
    }
}
