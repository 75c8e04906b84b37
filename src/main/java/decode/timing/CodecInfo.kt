package decode.timing

/**
 * The video decoder a sensor's stream runs through, as reported once its output format is known.
 */
data class CodecInfo(
    val sensorId: Int?,
    val codecName: String,
    val width: Int,
    val height: Int,
    val frameRate: Int,
)
