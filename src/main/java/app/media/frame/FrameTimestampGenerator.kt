package app.media.frame

/**
 * 时间戳合成器，主要用于将原始音视频流合成为平滑连续的音视频流
 */
class FrameTimestampGenerator(
    val mediaType: MediaType,
    val frameInterval: Long = when (mediaType) {
        MediaType.AUDIO -> 15L
        MediaType.VIDEO -> 66L
        else -> 300L
    },
    val maxGap: Long = 300L,
) {
    private var lastInput = -1L
    private var lastOutput = -1L

    /**
     * Maps an input timestamp to an output timestamp: a repeated input returns the last output,
     * a backward jump advances by [maxGap], a gap larger than [maxGap] advances by [frameInterval],
     * otherwise the output advances by the input delta.
     */
    fun synchronize(input: Long): Long = when {
        lastInput == input -> lastOutput
        lastInput >= input -> {
            lastInput = input
            lastOutput += maxGap
            lastOutput
        }
        input - lastInput > maxGap -> {
            lastInput = input
            lastOutput += frameInterval
            lastOutput
        }
        else -> {
            lastOutput += (input - lastInput)
            lastInput = input
            lastOutput
        }
    }

    fun mergeFrom(synchronizer: FrameTimestampGenerator) {
        lastInput = synchronizer.lastInput.coerceAtLeast(minimumValue = lastInput)
        lastOutput = synchronizer.lastOutput.coerceAtLeast(minimumValue = lastOutput)
    }
}
