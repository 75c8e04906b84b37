package event

import kotlinx.serialization.Serializable

/** The size of an event's cover image and the sensor that took it. */
@Serializable
data class CoverImageMetaData(val width: Int, val height: Int, val sensorId: Int? = null)
