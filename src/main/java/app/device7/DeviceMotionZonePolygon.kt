/*
 * Serializable motion-zone polygon with index-by-index vertex equality, a matching order-dependent
 * hash and JSON text from toString; the companion passes both vertex lists to DiffChecker with a
 * per-vertex comparator.
 */
package app.device7

import app.diff.DiffChecker
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceMotionZonePolygon")
data class DeviceMotionZonePolygon(val vertexes: List<MotionZonePolygonVertex>) {

	/**
	 * Equal only with the same vertex count and equal vertexes at every index, so the same
	 * vertexes in another order are not equal.
	 */
	override fun equals(other: Any?): Boolean {
		if (other !is DeviceMotionZonePolygon) return false
		if (vertexes.size != other.vertexes.size) return false
		return vertexes.indices.all { vertexes[it] == other.vertexes[it] }
	}

	/**
	 * Starts from the vertex count and folds in each vertex hash with factor 31; e.g. hashes 1 and
	 * 2 give (2*31+1)*31+2 = 1955.
	 */
	override fun hashCode(): Int {
		var result = vertexes.size
		for (vertex in vertexes) result = result * 31 + vertex.hashCode()
		return result
	}

	/** @return [DeviceMotionZonePolygon] [Json]. */
	override fun toString() = Json.encodeToString(serializer(), this)

	companion object {

		/** Compares the [MotionZonePolygonVertex] lists of both polygons with [isSameVertex]. */
		fun areEquivalent(x: DeviceMotionZonePolygon?, y: DeviceMotionZonePolygon?) =

			DiffChecker.hasChangedElements(x?.vertexes, y?.vertexes, this::isSameVertex)

		// Uses MotionZonePolygonVertex.differs rather than the vertex equals.
		fun isSameVertex(x: MotionZonePolygonVertex, y: MotionZonePolygonVertex) =

			MotionZonePolygonVertex.differs(x, y)
	}
}
